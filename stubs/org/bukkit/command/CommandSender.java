// Stand-in for the Bukkit API's CommandSender: prints each message as [NAME] message.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {

	final String name;
	boolean op;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	// no permissions plug-in here
	public boolean hasPermission(String permission) {
		return false;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}
}
