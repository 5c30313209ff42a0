// Stand-in of the plugin-statistics client Metrics: its server can't be had, so it sends nothing.
package com.dalleto.marryme;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
