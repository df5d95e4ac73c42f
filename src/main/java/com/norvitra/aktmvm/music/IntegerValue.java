/*
 * Plist integer node, type tag 4; PlistParser also stores true as 1 and false as 0 in it.
 */
package com.norvitra.aktmvm.music;

public class IntegerValue extends PlistValue {
	
	private int value = 0;
	
	public IntegerValue(final int i_value)
	{
		value = i_value;
	}
	
	@Override
	public String toString()
	{
		return Integer.toString(value);
	}
	
	public int getValue()
	{
		return value;
	}
	
	@Override
	public int getType()
	{
		return 4;
	}
}
