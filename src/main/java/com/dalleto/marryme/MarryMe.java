/*
 * Bukkit plugin main class that runs a marriage command: proposing, accepting or denying,
 * splitting up, listing couples, and handing the held item to a partner. Open proposals live only
 * in memory. proposals maps the proposed-to player's name to the proposer's name, and pendingNames
 * holds both names while a proposal is open. Marriages persist in a MexDB store where each spouse
 * gets an entry whose "marriedwith" value names the other, so a couple occupies two indices.
 * onEnable must run before any command, because it creates the database and reads the config
 * values the branches rely on; onCommand always returns true.
 */
package com.dalleto.marryme;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.xemsdoom.mex.MexDB;
import org.xemsdoom.mex.system.Entry;

public class MarryMe extends JavaPlugin {

	/**
	 * Keyed by the player being proposed to, with the proposer's name as value; the pendingNames
	 * check before a put keeps a second proposer from overwriting an open proposal.
	 */
	public HashMap<String, String> proposals = new HashMap();
	public HashMap<String, Integer> eheStreit = new HashMap();
	/**
	 * Holds both sides of every open proposal; as a LinkedList, contains and remove scan it
	 * linearly.
	 */
	public LinkedList<String> pendingNames = new LinkedList();
	public MexDB database;

	/**
	 * Stays 0 until onEnable loads it from the config.
	 */
	public int hitsToSeparation = 0;
	/**
	 * When false, the give subcommand only replies that it is unavailable.
	 */
	public boolean give;

	/**
	 * Only in-memory state is cleared, so open proposals are lost on disable while marriages stay
	 * in the database.
	 */
	public void onDisable() {
		eheStreit.clear();
		proposals.clear();
		pendingNames.clear();
	}

	public void onEnable() {
		getConfig()
				.options()
				.header("Thanks for downloading this plugin.\nYou define how many hits are neccessary to be separated from your Minecraft Partner\nSet it to 0 to disable the separation.\nElse set the 'hitsToSeparation' to an amount you like.\nwww.plugin-site.example");
		// With copyDefaults(true) followed by saveConfig, missing keys are written to the file and
		// values already set there are kept.
		getConfig().addDefault("MarryMe.hitsToSeparation", 10);
		getConfig().addDefault("MarryMe.Commands.give", true);
		getConfig().options().copyDefaults(true);
		saveConfig();
		// The listener gets this plugin instance, so it can read the public fields above.
		getServer().getPluginManager().registerEvents(
				new MarryMePlayerListener(this), this);
		this.database = new MexDB("plugins/MarryMe", "db");
		// The fallback 10 matches the default added above.
		this.hitsToSeparation = getConfig().getInt("MarryMe.hitsToSeparation",
				10);
		this.give = getConfig().getBoolean("MarryMe.Commands.give", true);
		// An IOException from metrics is swallowed so the rest of startup is unaffected.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("§9[§6MarryMe§9] Only players can execute this command.");
			return true;
		}
		Player player = (Player) sender;
		// This base permission gates every subcommand; most branches below also check their own
		// permission.
		if (player.hasPermission("MarryMe.marry")) {
			if (args.length == 0) {
				player.sendMessage("§6=== §9[§6MarryMe§9] §6===");
				player.sendMessage("§9Commands§6:");
				player.sendMessage("§9/marry <FULL PLAYERNAME> §6= Marry someone.");
				player.sendMessage("§9/marry accept §6= Accept the marriage.");
				player.sendMessage("§9/marry deny §6= Deny the marriage.");
				player.sendMessage("§9/marry byebye §6= Leave your current Minecraft Partner");
				player.sendMessage("§9/marry give §6= Gives your partner your item which is in your hand");
				player.sendMessage("§9/marry list §6= Shows the current couples (amount)");
				player.sendMessage("§9/marry list names §6= Shows the current couples (names)");
				// The help screen also shows the current partner when the sender has an entry.
				if (this.database.hasIndex(player.getName())) {
					player.sendMessage("§9You are married with §6"
							+ this.database.getString(player.getName(),
									"marriedwith"));
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("list")) {
				if (player.hasPermission("MarryMe.list")) {
					if (args.length == 1) {
						// Each couple is stored under both names, so halving gives the couple
						// count: 6 indices give 3 couples.
						int anzahl = this.database.getIndices().size() / 2;
						player.sendMessage("§9[§6MarryMe§9] There are §6"
								+ anzahl + " §9Minecraft couples.");
					}
					// A second argument other than "names", or more arguments, sends nothing and
					// just returns true.
					if ((args.length == 2) && (args[1].equalsIgnoreCase("names"))) {
						Set<String> names = this.database.getIndices();
						// Each couple is stored under both names, so every second index is skipped
						int multiple = 0;
						for (String name : names) {
							if (multiple == 1) {
								multiple = 0;
							} else {
								player.sendMessage("§9[§6MarryMe§9] §6"
										+ name + " §9is married with §6"
										+ this.database.getString(name,
												"marriedwith"));
								multiple++;
							}
						}
						return true;
					}
				} else {
					player.sendMessage("§9[§6MarryMe§9] You don't have the permission.");
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("give")) {
				if (!this.give) {
					player.sendMessage("§9[§6MarryMe§9] This Command is not available.");
					return true;
				}
				// Any argument after "give" gets the usage message instead.
				if (args.length == 1) {
					if (player.hasPermission("MarryMe.give")) {
						if (!this.database.hasIndex(player.getName())) {
							player.sendMessage("§9[§6MarryMe§9] You don't have a Minecraft Partner.");
							return true;
						}
						// The partner is found by the exact stored name; null means that player is
						// not online.
						Player partner = getServer()
								.getPlayerExact(
										this.database.getString(player.getName(),
												"marriedwith"));
						if (partner == null) {
							player.sendMessage("§9[§6MarryMe§9] Your Minecraft Partner is offline.");
							return true;
						}
						ItemStack item = player.getItemInHand();
						// Type id 0 is air, so either test means an empty hand.
						if ((item.getTypeId() == 0) || (item.getAmount() == 0)) {
							player.sendMessage("§9[§6MarryMe§9] You don't hold anything in your hand.");
							return true;
						}
						// firstEmpty returns -1 when no slot is free; this is checked before the
						// hand is cleared.
						if (partner.getInventory().firstEmpty() == -1) {
							player.sendMessage("§9[§6MarryMe§9] The inventory of your partner is full");
							partner.sendMessage("§9[§6MarryMe§9] Your inventory is full");
							return true;
						}
						// The hand is cleared first and the whole stack is then added from the
						// local reference.
						player.setItemInHand(null);
						partner.getInventory().addItem(item);
						partner.sendMessage("§9[§6MarryMe§9] §6"
								+ player.getName() + " §9did you send something.");
						player.sendMessage("§9[§6MarryMe§9] You sent something to §6"
								+ partner.getName() + "§9.");
					} else {
						player.sendMessage("§9[§6MarryMe§9] You don't have the permission.");
					}
				} else {
					player.sendMessage("§9[§6MarryMe§9] Usage: §6/marry give");
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("accept")) {
				if (player.hasPermission("MarryMe.accept")) {
					// Only the player who was proposed to can accept, because proposals is keyed
					// by their name.
					if (this.proposals.containsKey(player.getName())) {
						String requester = this.proposals.get(player.getName());
						Player target = getServer().getPlayerExact(requester);
						if (target != null) {
							target.sendMessage("§9[§6MarryMe§9] §6"
									+ player.getName()
									+ " §9is now your Minecraft Partner");
						}
						player.sendMessage("§9[§6MarryMe§9] §6"
								+ requester
								+ " §9is now your Minecraft Partner");
						// One entry per spouse, each pointing at the other, and then push writes
						// both to the store.
						Entry entry1 = new Entry(requester);
						entry1.addValue("marriedwith", player.getName());
						this.database.addEntry(entry1);

						Entry entry2 = new Entry(player.getName());
						entry2.addValue("marriedwith", requester);
						this.database.addEntry(entry2);
						this.database.push();

						// Removing both names from pendingNames lets them take part in new proposals
						// again.
						this.proposals.remove(player.getName());
						this.pendingNames.remove(player.getName());
						this.pendingNames.remove(requester);
					} else {
						player.sendMessage("§9[§6MarryMe§9] No one wants to marry you.");
					}
				} else {
					player.sendMessage("§9[§6MarryMe§9] You don't have the permission.");
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("deny")) {
				if (player.hasPermission("MarryMe.deny")) {
					if (this.proposals.containsKey(player.getName())) {
						String requester = this.proposals.get(player.getName());
						Player target = getServer().getPlayerExact(requester);
						if (target != null) {
							target.sendMessage("§9[§6MarryMe§9] §6"
									+ player.getName()
									+ " §9doesn't want to marry you.");
						}
						player.sendMessage("§9[§6MarryMe§9] You don't want to marry §6"
								+ requester);
						// Deny clears the same in-memory state as accept but writes nothing to the
						// database.
						this.proposals.remove(player.getName());
						this.pendingNames.remove(player.getName());
						this.pendingNames.remove(requester);
					} else {
						player.sendMessage("§9[§6MarryMe§9] No one wants to marry you.");
					}
				} else {
					player.sendMessage("§9[§6MarryMe§9] You don't have the permission.");
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("byebye")) {
				if (player.hasPermission("MarryMe.byebye")) {
					// Both branches remove both spouses' values and entries and push; the online
					// branch also notifies the partner.
					if (this.database.hasIndex(player.getName())) {
						String partnerName = this.database.getString(
								player.getName(), "marriedwith");
						Player target = getServer().getPlayerExact(partnerName);
						// With the partner offline, the stored name is used for the database
						// removals.
						if (target == null) {
							player.sendMessage("§9[§6MarryMe§9] §6"
									+ partnerName
									+ "§9 is no longer your Minecraft Partner.");
							this.database.removeValue(partnerName,
									"marriedwith");
							this.database.removeValue(player.getName(),
									"marriedwith");
							this.database.removeEntry(partnerName);
							this.database.removeEntry(player.getName());
							this.database.push();
						} else {
							target.sendMessage("§9[§6MarryMe§9] §6" + player.getName() + "§9 is no longer your Minecraft Partner.");
							player.sendMessage("§9[§6MarryMe§9] §6" + target.getName() + "§9 is no longer your Minecraft Partner.");
							this.database.removeValue(target.getName(),	"marriedwith");
							this.database.removeValue(player.getName(), "marriedwith");
							this.database.removeEntry(target.getName());
							this.database.removeEntry(player.getName());
							this.database.push();
						}
					} else {
						player.sendMessage("§9[§6MarryMe§9] You don't have a Minecraft Partner");
					}
				} else {
					player.sendMessage("§9[§6MarryMe§9] You don't have the permission.");
				}
				return true;
			}
			// From here the first argument is taken as a player name, so more than one argument is
			// rejected.
			if (args.length > 1) {
				player.sendMessage("§9[§6MarryMe§9] Usage: §6/marry <PLAYER>");
				return true;
			}
			// This comparison ignores case and runs before the lookup, so a differently cased own
			// name is still refused.
			if (player.getName().equalsIgnoreCase(args[0])) {
				player.sendMessage("§9[§6MarryMe§9] You cant marry yourself.");
				return true;
			}
			// getPlayerExact needs the full name of an online player; partial names give null.
			Player target = getServer().getPlayerExact(args[0]);
			if (target == null) {
				player.sendMessage("§9[§6MarryMe§9] Can't find this player.");
				return true;
			}
			// A married proposer or target is refused before the open-proposal checks.
			if (this.database.hasIndex(player.getName())) {
				player.sendMessage("§9[§6MarryMe§9] You already have a Minecraft Partner.");
				return true;
			}
			if (this.database.hasIndex(target.getName())) {
				player.sendMessage("§9[§6MarryMe§9] §6" + target.getName()
						+ " §9already has a Minecraft Partner");
				return true;
			}
			// Refuses a proposer already in an open proposal, whether they proposed or were
			// proposed to.
			if (this.pendingNames.contains(player.getName())) {
				player.sendMessage("§9[§6MarryMe§9] You are already married.");
				return true;
			}
			// A target already in any open proposal cannot receive another one.
			if (this.pendingNames.contains(target.getName())) {
				player.sendMessage("§9[§6MarryMe§9] Another person wants to marry§6 "
						+ target.getName());
				return true;
			}
			// Both names go into pendingNames, so neither can start or receive another proposal
			// until accept or deny removes them.
			this.proposals.put(target.getName(), player.getName());
			this.pendingNames.add(player.getName());
			this.pendingNames.add(target.getName());
			player.sendMessage("§9[§6MarryMe§9] You want to marry §6"
					+ target.getName());
			target.sendMessage("§9[§6MarryMe§9] §6" + player.getName()
					+ "§9 want to Marry you.");
			target.sendMessage("§6/marry accept §9or §6/marry deny");
		} else {
			player.sendMessage("§9[§6MarryMe§9] You don't have the permission.");
		}
		return true;
	}
}
