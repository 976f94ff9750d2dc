// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
	private File configFile() { return new File(dataFolder, "config.yml"); }

	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			try(InputStream saved = configFile().exists() ? new FileInputStream(configFile()) : null)
			{
				config = new FileConfiguration(saved, getClass().getResourceAsStream("/config.yml"));
			}
			catch(IOException exception)
			{
				// Throws on a read failure, where Bukkit logs it and goes on with an empty config.
				throw new UncheckedIOException(exception);
			}
		}
		return config;
	}

	public void saveConfig()
	{
		write(new ByteArrayInputStream(getConfig().saveToString().getBytes()));
	}

	public void saveDefaultConfig()
	{
		if(!configFile().exists())
		{
			write(getClass().getResourceAsStream("/config.yml"));
		}
	}

	private void write(InputStream content)
	{
		try
		{
			dataFolder.mkdirs();
			Files.copy(content, configFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch(IOException exception)
		{
			// Throws on a write failure, where Bukkit's saveConfig logs it.
			throw new UncheckedIOException(exception);
		}
	}
}
