// Stand-in of Bukkit's Player: an online player of the stand-in server, whose messages it prints.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity, CommandSender {
	private final Server server;
	private final String name;
	/** Empty: every permission, as an op has. */
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(Server server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return this.name;
	}

	public boolean hasPermission(String permission) {
		return this.permissions.isEmpty() || this.permissions.contains(permission);
	}

	public ItemStack getItemInHand() {
		ItemStack hand = this.inventory.slots[0];
		return hand == null ? new ItemStack(0, 0) : hand;
	}

	public void setItemInHand(ItemStack item) {
		this.inventory.slots[0] = item;
	}

	public PlayerInventory getInventory() {
		return this.inventory;
	}

	/**
	 * Instead of reaching a client, the text goes to the server's printed output behind the
	 * player's name.
	 */
	public void sendMessage(String message) {
		this.server.print("[" + this.name + "] " + message);
	}
}
