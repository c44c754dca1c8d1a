/*
 * Grants timed "packages" and "commands" to an online player by running configured console
 * commands. Each grant is recorded with an end time in one of two SettingsManager stores: the data
 * store for packages and the C store for commands. When the player next joins after that time, the
 * configured undo commands run and the record is removed. onEnable must run first so the settings
 * are set up and all three files are loaded. End times are kept as text in dd/MM/yyyy HH:mm, and
 * each reader parses them with that same pattern.
 */
package me.Calsarex.AcP;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AcP extends JavaPlugin implements Listener {

	ChatColor green = ChatColor.GREEN;
	ChatColor red = ChatColor.RED;
	SettingsManager settings = SettingsManager.getInstance();
	/**
	 * Chat prefix for the plugin's own replies, coloured green so that following text stays green
	 * unless a new colour is added.
	 */
	String prefix = green + "[ActivatePackages] ";
	@Override
	public void onEnable(){
		// setup must come before the reloads, which read the files it prepares.
		settings.setup(this);
		getServer().getPluginManager().registerEvents(this, this);
		settings.reloadConfig();
		settings.reloadData();
		settings.reloadC();
	}
	// On join, runs the undo commands of any expired package or command and forgets it
	@EventHandler
	public void onlogin(PlayerJoinEvent e){
	// A player has a package record exactly when the "<name>.rank" key is present.
	if(settings.getData().get(e.getPlayer().getName()+".rank")!=null){
		SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy HH:mm"); 
		Date dNow = new Date();
		Date endDate = null;
		try {
			 endDate = ft.parse(settings.getData().getString(e.getPlayer().getName()+".enddate"));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// compareTo is negative when the stored end is earlier than now, so a past end time and an
		// end equal to now both count as expired.
		int test = endDate.compareTo(dNow);
		String rank = settings.getData().getString(e.getPlayer().getName()+".rank");
		if(test==0||test<0){
    	// The stored rank picks the config section, so the undo list is "packages.<rank>.undo". A
    	// missing list is skipped by the loop condition.
    	List<String> myList = (List<String>) settings.getConfig().getList("packages."+rank+".undo");
		for (int i = 0; myList!=null&&i < myList.size(); i++) {
			String line = myList.get(i);
			// replaceAll takes a regex, but "%s%" has no special characters, so every occurrence
			// is replaced by the joining player's name.
			line = line.replaceAll("%s%", e.getPlayer().getName());
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
		}
		// Setting the player's node to null drops both rank and enddate at once.
		settings.getData().set(e.getPlayer().getName(), null);
		settings.saveData();
		}
	}
	// Commands live in a separate store and are checked independently, so a package and a command
	// can both expire on the same join.
	if(settings.getC().get(e.getPlayer().getName()+".command")!=null){
		SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy HH:mm"); 
		Date dNow = new Date();
		Date endDate = null;
		try {
			 endDate = ft.parse(settings.getC().getString(e.getPlayer().getName()+".enddate"));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		int test = endDate.compareTo(dNow);
		String command = settings.getC().getString(e.getPlayer().getName()+".command");
		if(test==0||test<0){
    	List<String> myList = (List<String>) settings.getConfig().getList("commands."+command+".undo");
		for (int i = 0; myList!=null&&i < myList.size(); i++) {
			String line = myList.get(i);
			line = line.replaceAll("%s%", e.getPlayer().getName());
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
		}
		settings.getC().set(e.getPlayer().getName(), null);
		settings.saveC();
		
		}
	}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

		// This single check covers all three command names, and it runs before the name is even
		// examined.
		if(!sender.isOp()&&!sender.hasPermission("mn.spec.permision")){
		sender.sendMessage(red+"Нямаш право на тази команда!");
		return true;
		}
		if(cmd.getName().equalsIgnoreCase("package")){
		if(args.length==1&&args[0].equalsIgnoreCase("reload")){
			settings.reloadConfig();
			settings.reloadData();
			settings.reloadC();
			sender.sendMessage(prefix+ChatColor.YELLOW+"Успешен релоад!");
			return true;
		}
		if(args.length==2&&args[0].equalsIgnoreCase("info")){
			// An offline player's data is looked up under the name as typed.
			Player target = Bukkit.getPlayer(args[1]);
			// An online match supplies the exact stored name. Otherwise the argument is used
			// verbatim, so an offline lookup is case-sensitive.
			String name = target == null ? args[1] : target.getName();
			boolean comd = false;
			boolean rnk = false;
			if(settings.getData().get(name+".rank")!=null){
				rnk=true;
			}
			if(settings.getC().get(name+".command")!=null){
				comd=true;
			}
			if(!rnk&&!comd){
				sender.sendMessage(prefix+ChatColor.YELLOW+"Този играч не присъства в базаданните!");
				return true;
			}
			ChatColor labelColor = ChatColor.GRAY;
			ChatColor valueColor = ChatColor.GREEN;
			sender.sendMessage(labelColor + "Име: "+ valueColor + args[1]);
			if(rnk){
			sender.sendMessage(labelColor + "Ранк: "+ valueColor + settings.getData().getString(name+".rank"));
			SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy HH:mm"); 
			Date endDate = null;
			try {
				 endDate = ft.parse(settings.getData().getString(name+".enddate"));
			} catch (ParseException e) {
			}
			SimpleDateFormat ftt = new SimpleDateFormat ("dd/MM/yyyy"); 
			// Only the day is shown, although the stored value also has hours and minutes.
			sender.sendMessage(labelColor + "Изтича: "+ valueColor + ftt.format(endDate));

			}
			if(comd){
				sender.sendMessage(labelColor + "Команда: "+ valueColor + settings.getC().getString(name+".command"));
				SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy HH:mm"); 
				Date endDate = null;
				try {
					 endDate = ft.parse(settings.getC().getString(name+".enddate"));
				} catch (ParseException e) {
				}
				SimpleDateFormat ftt = new SimpleDateFormat ("dd/MM/yyyy"); 
				sender.sendMessage(labelColor + "Изтича: "+ valueColor + ftt.format(endDate));
			}
			return true;
		}
		sender.sendMessage(prefix+ChatColor.RED+"Моля използвай /package reload или /package info <играч>!");
		return true;
		}
		if(cmd.getName().equalsIgnoreCase("activatepackage")){
			if(args.length<2){
				sender.sendMessage(prefix+"Моля използвай /activatepackage [package] [nick]");
				return true;
			}
			Player player = Bukkit.getPlayer(args[1]);
			if (player == null) {
			sender.sendMessage(prefix+red+"Играча не е онлайн!");
			return true;
			}
	    	// Returning false when the package is not configured lets Bukkit show the command's
	    	// registered usage text.
	    	List<String> myList = (List<String>) settings.getConfig().getList("packages."+args[0]+".commands");
			if(myList==null)return false;
			for (int i = 0; i < myList.size(); i++) {
				String line = myList.get(i);
				line = line.replaceAll("%s%", player.getName());
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
			}
			Date dNow = new Date();
			Date dLate = new Date();
			// getInt gives 0 for a missing "time" key, so the end equals now and the undo runs on
			// the player's next join.
			dLate = DateUtils.addDays(dNow,settings.getConfig().getInt("packages."+args[0]+".time"));
			SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy HH:mm"); 
			// A new activation overwrites any earlier rank and end date for this player, so only
			// the latest package is ever undone.
			settings.getData().set(player.getName()+".rank", args[0]);
			settings.getData().set(player.getName()+".enddate",ft.format(dLate));
			settings.saveData();
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("activatecommand")){
			if(args.length<2){
				sender.sendMessage(prefix+"Моля използвай /activatecommand [command] [nick]");
				return true;
			}
			Player player = Bukkit.getPlayer(args[1]);
			if (player == null) {
			sender.sendMessage(prefix+red+"Играча не е онлайн!");
			return true;
			}
	    	List<String> myList = (List<String>) settings.getConfig().getList("commands."+args[0]+".commands");
			if(myList==null)return false;
			for (int i = 0; i < myList.size(); i++) {
				String line = myList.get(i);
				line = line.replaceAll("%s%", player.getName());
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
			}
			Date dNow = new Date();
			Date dLate = new Date();
			dLate = DateUtils.addDays(dNow,settings.getConfig().getInt("commands."+args[0]+".time"));
			SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy HH:mm"); 
			// The same flow as activatepackage, but reading the "commands." section and writing to
			// the C store.
			settings.getC().set(player.getName()+".command", args[0]);
			settings.getC().set(player.getName()+".enddate",ft.format(dLate));
			settings.saveC();
			return true;
		}
		// false is returned for a command name this class does not handle.
		return false;

	}    
		
}
