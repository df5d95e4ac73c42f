/*
 * Plist string node, type tag 3, also used by PlistParser for data and date text. The constructors
 * never leave value null and substitute an empty string.
 */
package com.norvitra.aktmvm.music;

public class StringValue extends PlistValue {
	
	public String value = null;
	
	public StringValue()
	{
		value = new String();
	}
	
	public StringValue(final String s_value)
	{
		if (s_value != null) {
			value = s_value;
		} else {
			value = new String();
		}
	}
	
	@Override
	public int getType()
	{
		return 3;
	}
	
	@Override
	public String toString()
	{
		return value;
	}
}
