/*
 * Only player-on-player hits on the hitter's recorded partner count. The tally lives in the
 * plugin's shared eheStreit map under the hitter's name, and the hit that reaches the limit erases
 * both marriage entries, pushes the database and messages both players.
 */
package com.dalleto.marryme;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Counts hits on the partner in eheStreit and separates the couple at hitsToSeparation; 0 is off.
 */
public class MarryMePlayerListener implements Listener {

	private final MarryMe plugin;

	public MarryMePlayerListener(MarryMe plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		if ((this.plugin.hitsToSeparation == 0) || !(event.getDamager() instanceof Player)
				|| !(event.getEntity() instanceof Player)) {
			return;
		}
		Player hitter = (Player) event.getDamager();
		Player partner = (Player) event.getEntity();
		// Called on the partner's name, so a null from the database simply fails the match.
		if (!partner.getName().equals(
				this.plugin.database.getString(hitter.getName(), "marriedwith"))) {
			return;
		}
		// With hitsToSeparation 3, hits store 1 and 2, and the third reaches 3 and separates; B
		// hitting A keeps its own tally.
		int hits = this.plugin.eheStreit.getOrDefault(hitter.getName(), 0) + 1;
		if (hits < this.plugin.hitsToSeparation) {
			this.plugin.eheStreit.put(hitter.getName(), hits);
			return;
		}
		this.plugin.eheStreit.remove(hitter.getName());
		this.plugin.database.removeValue(partner.getName(), "marriedwith");
		this.plugin.database.removeValue(hitter.getName(), "marriedwith");
		this.plugin.database.removeEntry(partner.getName());
		this.plugin.database.removeEntry(hitter.getName());
		this.plugin.database.push();
		hitter.sendMessage("§9[§6MarryMe§9] You hit §6" + partner.getName()
				+ " §9too often. You are no longer married.");
		partner.sendMessage("§9[§6MarryMe§9] §6" + hitter.getName()
				+ " §9hit you too often. You are no longer married.");
	}
}
