// Bukkit API stand-in.
package org.bukkit.configuration.file;

public class FileConfigurationOptions
{
	boolean copyDefaults;

	public FileConfigurationOptions copyDefaults(boolean copyDefaults) { this.copyDefaults = copyDefaults; return this; }
}
