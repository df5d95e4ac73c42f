/*
 * Plist dict node, type tag 1, mapping keys to child values in a HashMap, so key order is not kept
 * and a repeated key keeps the last value.
 */
package com.norvitra.aktmvm.music;

import java.util.HashMap;
import java.util.Map;

public class DictValue extends PlistValue {
	
	private Map entries = null;
	
	public DictValue()
	{
		// Always true here, since the field starts as null, so every instance gets its own map.
		if (entries == null) {
			entries = new HashMap();
		}
	}
	
	@Override
	public String toString()
	{
		return entries == null ? null : entries.toString();
	}
	
	public Map getEntries()
	{
		return entries;
	}
	
	@Override
	public int getType()
	{
		return 1;
	}
	
}
