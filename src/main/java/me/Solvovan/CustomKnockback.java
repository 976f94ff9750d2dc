/*
 * Replaces vanilla player-versus-player knockback with a velocity built from configurable
 * multipliers. When one player melee-hits another, damageHandler records state in the static maps,
 * keyed by the victim: a pending flag, the attacker's horizontal direction, whether the attacker
 * had just started sprinting, and the attacker's knockback enchantment level. velocityHandler then
 * cancels the victim's next velocity event and applies the computed vector, either at once or
 * split across two ticks depending on kbFix. onSprint supplies the sprint flags, quitHandler drops
 * a leaving player's entries, and /knockback edits the multipliers and toggles and saves them to
 * the config that loadConfig reads at enable.
 */
package me.Solvovan;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class CustomKnockback extends JavaPlugin implements Listener{

	/**
	 * Per-player state shared by the handlers below. damaged, modVector, sprintKBaffect and
	 * KBEnchantment are keyed by the victim, and sprintKB by the player who toggled sprint.
	 * Entries stay until quitHandler removes them.
	 */
	public static HashMap<Player, Boolean> damaged = new HashMap<Player, Boolean>();	
	public static HashMap<Player, Vector> modVector = new HashMap<Player, Vector>();
	public static HashMap<Player, Boolean> sprintKB = new HashMap<Player, Boolean>();
	public static HashMap<Player, Boolean> sprintKBaffect = new HashMap<Player, Boolean>();
	public static HashMap<Player, Integer> KBEnchantment = new HashMap<Player, Integer>();
	public static CustomKnockback plugin;
	
	@Override
	public void onEnable() {
		
		plugin = this;
		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		// Must run before loadConfig, which overwrites the static field defaults with the stored
		// config values.
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		loadConfig();		
		
		Bukkit.getLogger().info("CustomKnockback has been enabled.");
		
	}

	
	@Override
	public void onDisable() {
		
		Bukkit.getLogger().info("CustomKnockback has been disabled.");
		
	}
	
	
	@EventHandler
	public void velocityHandler(PlayerVelocityEvent event)
	{
		
		Player player = event.getPlayer();
		
		// Fills any missing entry with a neutral default, so the unboxing gets below cannot meet a
		// null for a player never hit or never seen.
		if((damaged.containsKey(player)) == false || modVector.containsKey(player) == false || sprintKBaffect.containsKey(player) == false || KBEnchantment.containsKey(player) == false)
		{
			
			damaged.putIfAbsent(player, false);
			modVector.putIfAbsent(player, new Vector(0, 0, 0));
			sprintKBaffect.putIfAbsent(player, false);
			KBEnchantment.putIfAbsent(player, 0);
		
		}
		
		// Only the velocity change that follows a recorded player hit is replaced; all others pass
		// through unchanged.
		if(damaged.get(player) == true)
		{
			
			event.setCancelled(true);
			// Cleared before any velocity is set, so one hit replaces only one velocity change.
			damaged.put(player, false);
			
			Vector temp = modVector.get(player);
			
			// The horizontal part is the stored direction times horizMultiplier, and the vertical
			// part is yMultiplier alone. For example, direction (0.6, 0, 0.8) with multipliers 2
			// and 0.4 gives (1.2, 0.4, 1.6).
			temp = new Vector(temp.getX() * horizMultiplier, 1 * yMultiplier, temp.getZ() * horizMultiplier);
			
			// The sprint bonus scales all three axes, but only for unenchanted hits; enchanted
			// hits take the branch below instead.
			if(sprintKBaffect.get(player) && KBEnchantment.get(player) == 0)
			{
				temp = new Vector(temp.getX() * sprintMultiplier, temp.getY() * sprintMultiplier, temp.getZ() * sprintMultiplier);
			}
			
			if(KBEnchantment.get(player) != 0)
			{
				// Each enchantment level adds 0.45 along the horizontal direction. For example,
				// level 2 adds 0.9, so temp (0.6, y, 0.8) with distance 1 becomes (1.14,
				// yMultiplier, 1.52). Double.MIN_VALUE keeps a zero vector from dividing by zero.
				double KBEnchAdder = KBEnchantment.get(player) * 0.45;
				double distance = Math.max(Math.sqrt(Math.pow(temp.getX(), 2) + Math.pow(temp.getZ(), 2)), Double.MIN_VALUE);
				double ratioX = temp.getX() / distance;
				ratioX = ratioX * KBEnchAdder + temp.getX();
				double ratioZ = temp.getZ() / distance;
				ratioZ = ratioZ * KBEnchAdder + temp.getZ();
				temp = new Vector(ratioX, 1 * yMultiplier, ratioZ);
			}
			
			if(kbFix)
			{
				// Apply the vertical part now and the horizontal part one tick later
				player.setVelocity(new Vector(player.getVelocity().getX(), temp.getY(), player.getVelocity().getZ()));
				// Copied to a final local so the anonymous Runnable can capture it.
				final Vector vector = temp;
				getServer().getScheduler().scheduleSyncDelayedTask (
						this,
						new Runnable()
						{
							@Override 
							public void run() {
								
								// Runs one tick later on the main thread and keeps whatever
								// vertical speed the player has by then.
								player.setVelocity(new Vector(vector.getX(), player.getVelocity().getY(), vector.getZ()));
								            
							}
						}
					, 1L);
			}
			else
			{
				player.setVelocity(temp);
			}
			
			// The sprint bonus is used up by this hit.
			sprintKBaffect.put(player, false);
			
		}
		
	}

	/**
	 * LOWEST priority runs this before handlers registered at higher priorities for the same
	 * event.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void damageHandler(EntityDamageByEntityEvent event)
	{
		
		// Any entity-on-entity damage clears a pending flag first, so a projectile or non-player
		// hit leaves the next velocity change to vanilla.
		damaged.remove(event.getEntity());
		
		if(event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE)
		{
			return;
		}
		
		if(event.getDamager() instanceof Player && enabled)
		{
			
			if(event.getEntity() instanceof Player == false)
			{
				return;
			}
			
			Player player = (Player) event.getEntity();
			
			Player damager = (Player) event.getDamager();
			damaged.put(player, true);

			if(sprintKB.containsKey(damager) == false)
			{
				sprintKB.put(damager, false);
			}
			
			// The attacker's start-of-sprint flag passes to the victim, and both flags are then
			// reset. Only the first hit after starting a sprint earns the bonus, and the victim
			// loses any pending bonus of its own.
			if(sprintKB.get(damager) == true)
			{
				sprintKBaffect.put(player, true);
			}
			
			if(sprintKB.containsKey(player) == false)
			{
				sprintKB.put(player, false);
			}
			
			sprintKB.put(damager, false);
			sprintKB.put(player, false);
			
			// The level is read from the attacker's held item at hit time.
			if(damager.getInventory().getItemInHand().containsEnchantment(Enchantment.KNOCKBACK))
			{		
				KBEnchantment.put(player, damager.getInventory().getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK));
			}
			else
			{
				KBEnchantment.put(player, 0);
			}
			
			Vector velocity = new Vector((player.getLocation().getX() - damager.getLocation().getX()), 0, (player.getLocation().getZ() - damager.getLocation().getZ()));
			// Uses the 3D distance, so a height difference shrinks the horizontal vector. A victim
			// 3 blocks east and 4 up gives distance 5 and direction (0.6, 0, 0). Double.MIN_VALUE
			// avoids dividing by zero when both players stand on the same spot.
			double distance = Math.max(damager.getLocation().distance(player.getLocation()), Double.MIN_VALUE);
			
			// Horizontal direction from the damager to the victim, scaled by the full distance
			modVector.put(player, new Vector(velocity.getX() / distance, 0, velocity.getZ() / distance));
			
		}
		
	}
	
	@EventHandler
	public void onSprint(PlayerToggleSprintEvent event)
	{
		
		Player player = event.getPlayer();
		
		// The toggle event fires before the state changes, so "not sprinting yet" means the player
		// is starting to sprint.
		if(!player.isSprinting())
		{
			sprintKB.put(player, true);
		}
		else
		{
			sprintKB.put(player, false);
		}
		
	}
	
	@EventHandler
	public void quitHandler(PlayerQuitEvent event)
	{
		
		Player player = event.getPlayer();
		
		// Drops every entry so players who leave are not held in the static maps.
		damaged.remove(player);	
		modVector.remove(player);
		sprintKB.remove(player);
		sprintKBaffect.remove(player);
		KBEnchantment.remove(player);
		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("knockback")) {
			// Only players are checked for permission; the console and other non-player senders
			// always pass.
			if(sender instanceof Player && !sender.hasPermission("knockback.admin")) {
				sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				return true;
			}
			if(args.length == 0) { 
				sender.sendMessage(ChatColor.AQUA + "Knockback editor");
				sender.sendMessage(ChatColor.GRAY + "----------------");
				sender.sendMessage(ChatColor.AQUA + "Set custom knockback:");
				sender.sendMessage(ChatColor.DARK_AQUA + "/knockback set <horizontal multiplier> <y multiplier> <sprint multiplier>");
				sender.sendMessage(ChatColor.AQUA + "Toggle custom knockback fixer:");
				sender.sendMessage(ChatColor.DARK_AQUA + "/knockback fix <on/off>");
				sender.sendMessage(ChatColor.AQUA + "Toggle custom knockback:");
				sender.sendMessage(ChatColor.DARK_AQUA + "/knockback <on/off>");
				return true;
			}
			// Single-argument forms. An unrecognized word sends nothing but still returns true.
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("on")) {
					enabled = true;
					getConfig().set("enabled", true);
					saveConfig();
					sender.sendMessage(ChatColor.AQUA + "Custom knockback enabled!");
				}
				if(args[0].equalsIgnoreCase("off")) {
					enabled = false;
					getConfig().set("enabled", false);
					saveConfig();
					sender.sendMessage(ChatColor.AQUA + "Custom knockback disabled!");
				}
				if(args[0].equalsIgnoreCase("set")) {
					sender.sendMessage(ChatColor.RED + "Usage: /knockback set <horizontal multiplier> <y multiplier> <sprint multiplier>");
				}
				return true;
			}
			
			// Two-argument form toggles the two-tick split used in velocityHandler and persists
			// the choice.
			if(args.length == 2 && args[0].equalsIgnoreCase("fix")) {
				if(args[1].equalsIgnoreCase("on")) {
					kbFix = true;
					getConfig().set("kb_fix", true);
					saveConfig();
					sender.sendMessage(ChatColor.AQUA + "Custom knockback fix enabled!");
				}
				if(args[1].equalsIgnoreCase("off")) {
					kbFix = false;
					getConfig().set("kb_fix", false);
					saveConfig();
					sender.sendMessage(ChatColor.AQUA + "Custom knockback fix disabled!");
				}
				return true;
			}
			
			// Parses all three values before saving, so a non-number stops before anything is
			// written to the config.
			if(args.length == 4 && args[0].equalsIgnoreCase("set")) {
				try {
					horizMultiplier = Double.parseDouble(args[1]);
					yMultiplier = Double.parseDouble(args[2]);
					sprintMultiplier = Double.parseDouble(args[3]);
				} catch(NumberFormatException exception) {
					sender.sendMessage(ChatColor.RED + "The multipliers must be numbers!");
					return true;
				}
				getConfig().set("horizontal_multiplier", horizMultiplier);
				getConfig().set("y_multiplier", yMultiplier);
				getConfig().set("sprint_multiplier", sprintMultiplier);
				saveConfig();
				sender.sendMessage(ChatColor.AQUA + "Knockback set!");
				return true;
			}
			
			// Help for any other argument shape.
			sender.sendMessage(ChatColor.AQUA + "Knockback editor");
			sender.sendMessage(ChatColor.GRAY + "----------------");
			sender.sendMessage(ChatColor.AQUA + "Set custom knockback:");
			sender.sendMessage(ChatColor.DARK_AQUA + "/knockback set <horizontal multiplier> <y multiplier> <sprint multiplier>");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.AQUA + "Toggle custom knockback:");
			sender.sendMessage(ChatColor.DARK_AQUA + "/knockback <on/off>");

			return true;
			
		}
		// Returning false lets the server reply with the usage text for labels this method does
		// not handle.
		return false;
		
	}

	/**
	 * Defaults that apply only until loadConfig replaces them during onEnable.
	 */
	public static double horizMultiplier = 1;
	public static double yMultiplier = 1;
	public static boolean enabled = true;
	public static double sprintMultiplier = 1;
	public static boolean kbFix = true;
	
	/**
	 * Command changes set these fields and the config together, so this only needs to run at
	 * enable.
	 */
	public void loadConfig()
	{
		
		enabled = getConfig().getBoolean("enabled");
		horizMultiplier = getConfig().getDouble("horizontal_multiplier");
		yMultiplier = getConfig().getDouble("y_multiplier");
		sprintMultiplier = getConfig().getDouble("sprint_multiplier");
		kbFix = getConfig().getBoolean("kb_fix");
		
	}

}
