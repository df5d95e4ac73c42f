/*
 * Base plist node with type tag 0 and a null toString, overridden by each concrete node type.
 */
package com.norvitra.aktmvm.music;

public class PlistValue {
	
	public PlistValue()
	{
	
	}
	
	@Override
	public String toString()
	{
		return null;
	}
	
	// Type tags: 0 none, 1 dict, 2 array, 3 string, 4 integer, 5 real.
	public int getType()
	{
		return 0;
	}
	
}
