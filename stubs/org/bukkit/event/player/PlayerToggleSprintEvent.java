// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSprintEvent extends PlayerEvent
{
	/**
	 * Takes no sprint state, unlike Bukkit.
	 */
	public PlayerToggleSprintEvent(Player player) { super(player); }
}
