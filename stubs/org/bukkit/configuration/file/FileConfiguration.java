// Stand-in of Bukkit's FileConfiguration: values under dotted paths, kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private String header = "";

	/** Reads the file where it exists. */
	public FileConfiguration(File file) {
		this.file = file;
		try {
			Map<String, Object> read = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
			this.values = read == null ? new LinkedHashMap<>() : read;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration header(String header) {
		this.header = header;
		return this;
	}

	/** With true, each default whose path has no value is copied in. */
	public FileConfiguration copyDefaults(boolean copy) {
		// Copies at once and only the defaults added so far; in Bukkit copyDefaults is a lasting
		// option that also covers defaults added later.
		if (copy) {
			this.defaults.forEach((path, value) -> {
				if (get(path) == null) {
					set(path, value);
				}
			});
		}
		return this;
	}

	public void addDefault(String path, Object value) {
		this.defaults.put(path, value);
	}

	public int getInt(String path, int def) {
		return get(path) instanceof Number number ? number.intValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean value ? value : def;
	}

	private Object get(String path) {
		Object node = this.values;
		for (String key : path.split("\\.")) {
			node = node instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = this.values;
		for (int i = 0; i < keys.length - 1; i++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		map.put(keys[keys.length - 1], value);
	}

	/** Writes the header as # lines, then the values. */
	public void save() {
		try {
			this.file.getParentFile().mkdirs();
			Files.writeString(this.file.toPath(), ("\n" + this.header).replace("\n", "\n# ").substring(1) + "\n" + new Yaml().dump(this.values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
