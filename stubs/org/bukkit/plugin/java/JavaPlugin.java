// Stand-in for the Bukkit API: a plugin's base class, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	File dataFolder;
	private FileConfiguration config;

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	public Server getServer() { return Bukkit.getServer(); }

	public FileConfiguration getConfig()
	{
		try
		{
			if(config == null)
			{
				config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
			}
			return config;
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save(new File(dataFolder, "config.yml"));
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
	}

	public void saveDefaultConfig()
	{
		File file = new File(dataFolder, "config.yml");
		try
		{
			if(!file.exists())
			{
				dataFolder.mkdirs();
				Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
			}
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
	}
}
