// Stand-in for the Bukkit API: the top-level keys of a config.yml over the defaults in the plugin's jar.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfiguration(File file, InputStream defaults) throws IOException
	{
		this.defaults = new Yaml().load(defaults);
		if(file.exists())
		{
			try(InputStream in = new FileInputStream(file))
			{
				values.putAll(new Yaml().<Map<String, Object>>load(in));
			}
		}
	}

	public FileConfigurationOptions options() { return options; }
	public void set(String path, Object value) { values.put(path, value); }
	private Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public double getDouble(String path) { return get(path) instanceof Number ? ((Number) get(path)).doubleValue() : 0; }

	public void save(File file) throws IOException
	{
		Map<String, Object> saved = new LinkedHashMap<>();
		if(options.copyDefaults)
		{
			saved.putAll(defaults);
		}
		saved.putAll(values);
		try(Writer writer = new FileWriter(file))
		{
			new Yaml().dump(saved, writer);
		}
	}
}
