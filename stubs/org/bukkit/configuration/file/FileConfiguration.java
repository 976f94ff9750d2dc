// Bukkit API stand-in: a config.yml's top-level keys over the jar's defaults.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfiguration(InputStream saved, InputStream defaults)
	{
		this.defaults = new Yaml().load(defaults);
		if(saved != null)
		{
			values.putAll(new Yaml().<Map<String, Object>>load(saved));
		}
	}

	public FileConfigurationOptions options() { return options; }
	public void set(String path, Object value) { values.put(path, value); }
	private Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }
	/**
	 * Missing or mistyped keys throw here and in getDouble, where Bukkit returns false and 0.
	 */
	public boolean getBoolean(String path) { return (Boolean) get(path); }
	public double getDouble(String path) { return ((Number) get(path)).doubleValue(); }

	public String saveToString()
	{
		Map<String, Object> saved = new LinkedHashMap<>();
		if(options.copyDefaults)
		{
			saved.putAll(defaults);
		}
		saved.putAll(values);
		return new Yaml().dump(saved);
	}
}
