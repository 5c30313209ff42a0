// Stand-in of the Bukkit server, with a console whose lines (see the README) play the players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** Online players under their lower-cased names. */
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> print("[console] " + message);
	private final StringBuilder out = new StringBuilder();
	private final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
	private JavaPlugin plugin;

	public Server() throws ReflectiveOperationException {
		enable();
	}

	private void enable() throws ReflectiveOperationException {
		this.plugin = (JavaPlugin) Class.forName((String) this.description.get("main")).getDeclaredConstructor().newInstance();
		this.plugin.init(this, (String) this.description.get("name"));
		this.plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	/** The online player of that name, compared ignoring case, else null. */
	public Player getPlayerExact(String name) {
		return this.players.get(name.toLowerCase());
	}

	public void print(String message) {
		// Strips § plus the next character, so colour codes never reach the output; Bukkit's
		// console renders them as colours instead.
		this.out.append(message.replaceAll("§.", "")).append('\n');
	}

	private Player player(String name) {
		Player player = getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** Runs one console line and returns what it printed. */
	public String run(String line) throws ReflectiveOperationException {
		this.out.setLength(0);
		String[] words = line.trim().split("\\s+");
		int at = words[0].startsWith("/") ? 0 : 1;
		if (words.length > at && words[at].startsWith("/")) {
			String label = words[at].substring(1);
			CommandSender sender = at == 0 ? this.console : player(words[0]);
			// Only exact plugin.yml command keys match, case-sensitive and without aliases,
			// whereas Bukkit's command map lower-cases the label and accepts aliases.
			if (((Map<?, ?>) this.description.get("commands")).containsKey(label)) {
				// The boolean result is dropped; Bukkit sends the command's usage text when
				// onCommand returns false.
				this.plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, at + 1, words.length));
			} else {
				print("Unknown command: /" + label);
			}
			return this.out.toString();
		}
		switch (words[0]) {
			case "join" -> this.players.put(words[1].toLowerCase(), new Player(this, words[1], Set.of(Arrays.copyOfRange(words, 2, words.length))));
			case "quit" -> this.players.remove(words[1].toLowerCase());
			case "item" -> player(words[1]).getInventory().addItem(new ItemStack(Integer.parseInt(words[2]), Integer.parseInt(words[3])));
			case "inv" -> {
				ItemStack[] slots = player(words[1]).getInventory().slots;
				for (int i = 0; i < slots.length; i++) {
					if (slots[i] != null) {
						print("slot " + i + ": type " + slots[i].getTypeId() + " x" + slots[i].getAmount());
					}
				}
			}
			case "hit" -> this.pluginManager.callEvent(new EntityDamageByEntityEvent(player(words[1]), player(words[2])));
			case "reload" -> {
				this.plugin.onDisable();
				this.pluginManager.listeners.clear();
				enable();
			}
			default -> print("Unknown line: " + line);
		}
		return this.out.toString();
	}

	/** Reads lines until "stop" or the end of the input, then disables the plugin. */
	public static void main(String[] args) throws ReflectiveOperationException, IOException {
		Server server = new Server();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				System.out.print(server.run(line));
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
		server.plugin.onDisable();
	}
}
