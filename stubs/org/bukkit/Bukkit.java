// Bukkit API stand-in.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit
{
	private static Server server;

	public static Server getServer() { return server; }
	/**
	 * Bukkit throws if already set.
	 */
	public static void setServer(Server server) { Bukkit.server = server; }
	public static Logger getLogger() { return Logger.getLogger("Minecraft"); }
}
