// Bukkit API stand-in.
package org.bukkit;

public class Location
{
	private final double x, y, z;

	public Location(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public double getX() { return x; }
	public double getZ() { return z; }

	/**
	 * Skips Bukkit's check, which throws when the worlds differ.
	 */
	public double distance(Location other)
	{
		return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
	}
}
