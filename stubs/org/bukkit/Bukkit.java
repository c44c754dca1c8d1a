// Stand-in for the Bukkit API's entry point: hands each call to the stand-in Server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	// an online player, whatever the case of the name
	public static Player getPlayer(String name) {
		return server.players.get(name.toLowerCase());
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static void dispatchCommand(CommandSender sender, String line) {
		server.dispatch(sender, line);
	}
}
