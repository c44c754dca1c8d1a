// Stand-in for the Bukkit server: loads the plug-in that plugin.yml names, then reads lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final PrintStream out;
	final PluginManager pluginManager = new PluginManager();
	final Map<String, Player> players = new HashMap<>();
	final CommandSender console = new CommandSender("CONSOLE");
	final Map<?, ?> commands;
	final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Server(File plugins, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		console.setOp(true);
		Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<?, ?>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.init(new File(plugins, (String) yml.get("name")));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void run(String line) throws Exception {
		String[] w = line.split(" ", 3);
		if (w[0].equals("join")) {
			Player player = new Player(w[1]);
			players.put(w[1].toLowerCase(), player);
			for (Listener l : pluginManager.listeners) {
				for (Method m : l.getClass().getMethods()) {
					if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0] == PlayerJoinEvent.class) {
						m.invoke(l, new PlayerJoinEvent(player));
					}
				}
			}
		} else if (w[0].equals("quit")) {
			players.remove(w[1].toLowerCase());
		} else if (w[0].equals("sudo")) {
			dispatch(Bukkit.getPlayer(w[1]), w[2]);
		} else {
			dispatch(console, line);
		}
	}

	// a command of plugin.yml goes to the plug-in; op is built in; any other is only printed
	void dispatch(CommandSender sender, String line) {
		String[] w = line.replaceFirst("^/", "").split(" ");
		String[] args = Arrays.copyOfRange(w, 1, w.length);
		if (commands.containsKey(w[0])) {
			// A false return prints just /name here, where Bukkit would send the command's usage
			// text from plugin.yml.
			if (!plugin.onCommand(sender, new Command(w[0]), w[0], args)) {
				sender.sendMessage("/" + w[0]);
			}
			return;
		}
		// A command not in plugin.yml is only echoed here, where a real server would look it up
		// among its registered commands.
		out.println("[SERVER] ran: " + line);
		if (w[0].equals("op") && Bukkit.getPlayer(args[0]) != null) {
			Bukkit.getPlayer(args[0]).setOp(true);
		}
	}
}
