// Stand-in for the Bukkit API's ChatColor: prints as its colour code.
package org.bukkit;

public enum ChatColor {
	GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

	final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
