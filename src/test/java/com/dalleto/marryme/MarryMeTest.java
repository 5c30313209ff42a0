/*
 * Drives the plugin end to end through the console-line Server, feeding it '<player> /marry …'
 * commands and join, quit, item, inv, hit or reload lines, then checking what the last line
 * printed. Each test first deletes the stored files and builds a new Server, so it starts clean. A
 * second Server within one test reloads what the first one pushed to disk.
 */
package com.dalleto.marryme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MarryMeTest {
	private final File config = new File("plugins/MarryMe/config.yml");
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// File.delete just returns false when the file is absent, so a first run needs no setup.
		new File("plugins/MarryMe/db").delete();
		this.config.delete();
		// Built after the deletions because constructing a Server already enables the plugin.
		this.server = new Server();
	}

	/** Runs the lines and returns what the last one printed. */
	private String run(String... lines) throws Exception {
		// Server.run clears its buffer for each line, so only the last line's output is kept; no
		// lines give the empty string.
		String printed = "";
		for (String line : lines) {
			printed = this.server.run(line);
		}
		return printed;
	}

	private void expect(String part, String... lines) throws Exception {
		String printed = run(lines);
		assertTrue(printed.contains(part), printed);
	}

	private void configure(String yaml) throws Exception {
		// Writing replaces the whole file, so each call drops earlier settings. Callers indent by
		// two spaces to nest under MarryMe, and the reload enables a new plugin instance that
		// reads the file.
		Files.writeString(this.config.toPath(), "MarryMe:\n" + yaml);
		run("reload");
	}

	private void marry(String a, String b) throws Exception {
		// Rejoining an online name puts a new Player in its place, so any items that player held
		// are lost.
		run("join " + a, "join " + b, a + " /marry " + b, b + " /marry accept");
	}

	@Test
	void help() throws Exception {
		expect("[A] /marry list names = Shows the current couples (names)", "join A", "A /marry");
		marry("A", "B");
		expect("[A] You are married with B", "A /marry");
	}

	@Test
	void consoleIsRefused() throws Exception {
		expect("[console] [MarryMe] Only players can execute this command.", "/marry list");
	}

	@Test
	void proposalAndItsRefusals() throws Exception {
		run("join A", "join B", "join C");
		expect("Usage: /marry <PLAYER>", "A /marry B C");
		expect("You cant marry yourself.", "A /marry a");
		expect("Can't find this player.", "A /marry Zed");
		expect("[B] [MarryMe] A want to Marry you.", "A /marry b");
		expect("[A] [MarryMe] You are already married.", "A /marry C");
		expect("[C] [MarryMe] Another person wants to marry B", "C /marry B");
		run("B /marry accept");
		expect("[C] [MarryMe] A already has a Minecraft Partner", "C /marry A");
		expect("[B] [MarryMe] You already have a Minecraft Partner.", "B /marry C");
	}

	@Test
	void accept() throws Exception {
		expect("No one wants to marry you.", "join A", "A /marry accept");
		expect("[A] [MarryMe] B is now your Minecraft Partner", "join B", "A /marry B", "B /marry accept");
	}

	@Test
	void deny() throws Exception {
		run("join A", "join B", "join C", "A /marry B");
		expect("[A] [MarryMe] B doesn't want to marry you.", "B /marry deny");
		expect("No one wants to marry you.", "B /marry accept");
		expect("You want to marry C", "A /marry C");
	}

	@Test
	void byebyeWithPartnerOnlineAndOffline() throws Exception {
		marry("A", "B");
		expect("[B] [MarryMe] A is no longer your Minecraft Partner.", "A /marry byebye");
		expect("You don't have a Minecraft Partner", "B /marry byebye");
		marry("A", "B");
		// With B offline only A's own notice is printed, and the couple is still removed.
		expect("[A] [MarryMe] B is no longer your Minecraft Partner.", "quit B", "A /marry byebye");
		expect("There are 0 Minecraft couples.", "A /marry list");
	}

	@Test
	void give() throws Exception {
		expect("You don't have a Minecraft Partner.", "join A", "A /marry give");
		marry("A", "B");
		expect("You don't hold anything in your hand.", "A /marry give");
		// A's items land in slots 0, 1 and 2, slot 0 being the hand; give moves the 276 x1 from
		// A's hand into B's first empty slot, slot 0.
		expect("[B] [MarryMe] A did you send something.", "item A 276 1", "item A 3 64", "item A 276 1", "A /marry give");
		assertEquals("slot 1: type 3 x64\nslot 2: type 276 x1\n", run("inv A"));
		assertEquals("slot 0: type 276 x1\n", run("inv B"));
		// B already holds one stack, so 35 more fill all 36 slots and firstEmpty returns -1 for
		// the next give.
		for (int i = 0; i < 35; i++) {
			run("item B 1 1");
		}
		expect("The inventory of your partner is full", "item A 5 1", "A /marry give");
		expect("Your Minecraft Partner is offline.", "quit B", "A /marry give");
		configure("  Commands:\n    give: false\n");
		expect("This Command is not available.", "A /marry give");
	}

	@Test
	void permissions() throws Exception {
		expect("You don't have the permission.", "join A MarryMe.list", "A /marry list");
		run("join B MarryMe.marry");
		for (String command : new String[] { "list", "give", "accept", "deny", "byebye" }) {
			expect("You don't have the permission.", "B /marry " + command);
		}
		expect("Can't find this player.", "B /marry Zed");
	}

	@Test
	void listNamesEachCoupleOnce() throws Exception {
		marry("A", "B");
		marry("C", "D");
		expect("There are 2 Minecraft couples.", "A /marry list");
		assertEquals("[A] [MarryMe] A is married with B\n[A] [MarryMe] C is married with D\n", run("A /marry list names"));
		assertEquals("[C] [MarryMe] C is married with D\n", run("A /marry byebye", "C /marry list names"));
	}

	@Test
	void marriageOutlastsReloadAndRestart() throws Exception {
		marry("A", "B");
		expect("You are married with B", "reload", "A /marry");
		// A new Server starts with no players online but reads the pushed store, so A must join
		// again.
		this.server = new Server();
		expect("You are married with B", "join A", "A /marry");
		expect("There are 1 Minecraft couples.", "A /marry list");
		assertEquals("[A] [MarryMe] A is married with B\n", run("A /marry list names"));
		run("A /marry byebye");
		this.server = new Server();
		expect("There are 0 Minecraft couples.", "join A", "A /marry list");
	}

	@Test
	void thirdHitOnThePartnerSeparates() throws Exception {
		configure("  hitsToSeparation: 3\n");
		marry("A", "B");
		// Hits on C are ignored because C is not A's partner, so only the two hits on B count,
		// leaving A's tally at 2.
		run("join C", "hit A C", "hit A C", "hit A B", "hit A B");
		expect("There are 1 Minecraft couples.", "A /marry list");
		assertEquals("[A] [MarryMe] You hit B too often. You are no longer married.\n"
				+ "[B] [MarryMe] A hit you too often. You are no longer married.\n", run("hit A B"));
		expect("There are 0 Minecraft couples.", "A /marry list");
	}

	@Test
	void zeroHitsNeverSeparates() throws Exception {
		configure("  hitsToSeparation: 0\n");
		marry("A", "B");
		// Two hits would already separate at a limit of 2, but 0 turns counting off.
		expect("There are 1 Minecraft couples.", "hit A B", "hit A B", "A /marry list");
	}
}
