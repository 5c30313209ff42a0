// Working replacement of the MexDB flat-file store: entries kept in the order added, pushed to a YAML file.
package org.xemsdoom.mex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xemsdoom.mex.system.Entry;
import org.yaml.snakeyaml.Yaml;

public class MexDB {
	private final File file;
	private final Map<String, Map<String, String>> entries;

	/** Opens folder/name, loading what an earlier run pushed. */
	public MexDB(String folder, String name) {
		this.file = new File(folder, name);
		this.file.getParentFile().mkdirs();
		try {
			Map<String, Map<String, String>> read = this.file.exists() ? new Yaml().load(Files.readString(this.file.toPath())) : null;
			this.entries = read == null ? new LinkedHashMap<>() : read;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addEntry(Entry entry) {
		this.entries.put(entry.index, entry.values);
	}

	public boolean hasIndex(String index) {
		return this.entries.containsKey(index);
	}

	public String getString(String index, String key) {
		return this.entries.getOrDefault(index, Map.of()).get(key);
	}

	public Set<String> getIndices() {
		return this.entries.keySet();
	}

	public void removeValue(String index, String key) {
		this.entries.getOrDefault(index, new LinkedHashMap<>()).remove(key);
	}

	public void removeEntry(String index) {
		this.entries.remove(index);
	}

	public void push() {
		try {
			Files.writeString(this.file.toPath(), new Yaml().dump(this.entries));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
