// Replacement of MexDB's Entry: the values stored under one index.
package org.xemsdoom.mex.system;

import java.util.LinkedHashMap;
import java.util.Map;

public class Entry {
	public final String index;
	public final Map<String, String> values = new LinkedHashMap<>();

	public Entry(String index) {
		this.index = index;
	}

	public void addValue(String key, String value) {
		this.values.put(key, value);
	}
}
