// Stand-in for a Minecraft server: loads the plugin named in plugin.yml and drives it from console lines.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server, PluginManager, BukkitScheduler
{
	public final JavaPlugin plugin;
	public final Map<String, StubPlayer> players = new LinkedHashMap<>();
	private final Map<?, ?> commands;
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private final PrintStream out;
	private long ticks;

	private final CommandSender console = new CommandSender()
	{
		public void sendMessage(String message) { out.println("[Console] " + message); }
		public boolean hasPermission(String permission) { return true; }
	};

	public class StubPlayer implements Player, PlayerInventory
	{
		final String name;
		final double x, z;
		final boolean op;
		Vector velocity = new Vector(0, 0, 0);
		boolean sprinting;
		final ItemStack held = new ItemStack();

		StubPlayer(String name, double x, double z, boolean op) { this.name = name; this.x = x; this.z = z; this.op = op; }
		public Location getLocation() { return new Location(x, 64, z); }
		public Vector getVelocity() { return velocity; }
		/**
		 * Sets the velocity directly and fires no PlayerVelocityEvent, whereas a Bukkit server
		 * fires that event when a player's changed velocity is sent.
		 */
		public void setVelocity(Vector velocity) { this.velocity = velocity; }
		public void sendMessage(String message) { out.println("[" + name + "] " + message); }
		/**
		 * Answers by op status alone for every permission, where Bukkit also weighs the
		 * permission's own default and any grants.
		 */
		public boolean hasPermission(String permission) { return op; }
		public PlayerInventory getInventory() { return this; }
		public boolean isSprinting() { return sprinting; }
		public ItemStack getItemInHand() { return held; }
	}

	public StubServer(File pluginsFolder, PrintStream out) throws Exception
	{
		this.out = out;
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }

	public void registerEvents(Listener listener, Plugin plugin)
	{
		// Only public handler methods are found, since getMethods lists public ones; Bukkit also
		// registers the listener's own non-public handlers.
		for(Method method : listener.getClass().getMethods())
		{
			if(method.isAnnotationPresent(EventHandler.class))
			{
				handlers.put(method, listener);
			}
		}
	}

	private void fire(Object event) throws Exception
	{
		for(EventPriority priority : EventPriority.values())
		{
			for(Method method : handlers.keySet())
			{
				if(method.getAnnotation(EventHandler.class).priority() == priority && method.getParameterTypes()[0].isInstance(event))
				{
					method.invoke(handlers.get(method), event);
				}
			}
		}
	}

	/**
	 * The Runnable is the key, so scheduling the same one again replaces its run tick. The
	 * returned number is the count of pending tasks, not a unique task id as in Bukkit.
	 */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
	{
		tasks.put(task, ticks + delay);
		return tasks.size();
	}

	public void run(String line) throws Exception
	{
		String[] words = line.split(" ");
		StubPlayer player = words.length > 1 ? players.get(words[1]) : null;
		CommandSender sender = console;
		switch(words[0])
		{
			case "join":
				players.put(words[1], new StubPlayer(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), line.endsWith(" op")));
				break;
			case "sprint":
				fire(new PlayerToggleSprintEvent(player));
				player.sprinting = !player.sprinting;
				break;
			case "hold":
				player.held.addUnsafeEnchantment(Enchantment.KNOCKBACK, Integer.parseInt(words[2]));
				break;
			case "hit":
				StubPlayer victim = players.get(words[2]);
				EntityDamageByEntityEvent damage = new EntityDamageByEntityEvent(player, victim, line.endsWith(" projectile") ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK);
				fire(damage);
				// The server's own knockback: 0.4 away from the damager and 0.4 up.
				double x = victim.x - player.x, z = victim.z - player.z, length = Math.hypot(x, z);
				Vector away = new Vector(0.4 * x / length, 0.4, 0.4 * z / length);
				PlayerVelocityEvent knockback = new PlayerVelocityEvent(victim, away);
				fire(knockback);
				if(!knockback.isCancelled())
				{
					victim.velocity = away;
				}
				break;
			case "tick":
				ticks++;
				for(Runnable task : new ArrayList<>(tasks.keySet()))
				{
					if(tasks.get(task) <= ticks)
					{
						tasks.remove(task);
						task.run();
					}
				}
				break;
			case "quit":
				fire(new PlayerQuitEvent(players.remove(words[1])));
				break;
			case "as":
				// falls through: the rest is the player's command
				sender = player;
				words = Arrays.copyOfRange(words, 2, words.length);
			default:
				if(commands.containsKey(words[0]))
				{
					plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				}
				else
				{
					sender.sendMessage("Unknown command.");
				}
		}
		// After every line, prints each player's velocity to three decimals, which is the text the
		// test matches.
		for(StubPlayer each : players.values())
		{
			out.printf("%s %.3f %.3f %.3f%n", each.name, each.velocity.getX(), each.velocity.getY(), each.velocity.getZ());
		}
	}

	public static void main(String[] args) throws Exception
	{
		StubServer server = new StubServer(new File("plugins"), System.out);
		Scanner in = new Scanner(System.in);
		for(String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); )
		{
			try
			{
				server.run(line);
			}
			catch(Exception exception)
			{
				System.out.println(exception);
			}
		}
		server.plugin.onDisable();
	}
}
