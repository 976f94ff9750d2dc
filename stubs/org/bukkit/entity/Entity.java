// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public interface Entity
{
	Location getLocation();
	Vector getVelocity();
	void setVelocity(Vector velocity);
}
