// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PlayerVelocityEvent extends PlayerEvent
{
	/**
	 * Bukkit's event also has setVelocity.
	 */
	private final Vector velocity;
	private boolean cancelled;

	public PlayerVelocityEvent(Player player, Vector velocity) { super(player); this.velocity = velocity; }
	public Vector getVelocity() { return velocity; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
