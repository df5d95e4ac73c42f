/*
 * Plist real node, type tag 5; PlistParser fills it with Float.parseFloat, so values keep only
 * float precision.
 */
package com.norvitra.aktmvm.music;

public class RealValue extends PlistValue {
	
	private float value = 0;
	
	public RealValue(final float r_value)
	{
		value = r_value;
	}
	
	@Override
	public String toString()
	{
		return Float.toString(value);
	}
	
	public float getValue()
	{
		return value;
	}
	
	@Override
	public int getType()
	{
		return 5;
	}
}
