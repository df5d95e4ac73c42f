/*
 * Plist array node, type tag 2. Its ArrayList keeps children in document order, and PlistParser
 * appends to it through getItems.
 */
package com.norvitra.aktmvm.music;

import java.util.ArrayList;
import java.util.List;

public class ListValue extends PlistValue {
	
	private List items = null;
	
	public ListValue()
	{
		items = new ArrayList();
	}
	
	@Override
	public String toString()
	{
		return items == null ? null : items.toString();
	}
	
	public List getItems()
	{
		return items;
	}
	
	@Override
	public int getType()
	{
		return 2;
	}
	
}
