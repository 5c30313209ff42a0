// Stand-in of Bukkit's JavaPlugin: the server hands it its name, whose folder is plugins/<name>.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	private Server server;
	private File folder;
	private FileConfiguration config;

	public void init(Server server, String name) {
		this.server = server;
		this.folder = new File("plugins", name);
	}

	public Server getServer() {
		return this.server;
	}

	/** Read from plugins/<name>/config.yml on first use. */
	public FileConfiguration getConfig() {
		if (this.config == null) {
			this.config = new FileConfiguration(new File(this.folder, "config.yml"));
		}
		return this.config;
	}

	public void saveConfig() {
		getConfig().save();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
