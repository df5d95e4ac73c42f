/*
 * Turns property list (plist) XML into a tree of PlistValue nodes with a pull parser, reading from
 * either an Android XML resource or a UTF-8 stream. parseDocument walks the events: dict and array
 * start tags push containers, text under scalar tags becomes leaf values, key text is held until
 * the next value, and end tags pop containers. addValue attaches each value to the container on
 * top of nodeStack, and the first value added becomes root. Any failure, such as a dict value
 * without a key or a malformed number, yields null. Parsing state lives in fields, so one instance
 * must not parse two documents at once.
 */
package com.norvitra.aktmvm.music;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlistParser {
	
	private Context context = null;
	/**
	 * Open dict and array nodes, with the innermost last.
	 */
	private ArrayList nodeStack = null;
	private PlistValue root = null;
	/**
	 * Name of the tag whose text is awaited; it is cleared after that text or end tag so stray
	 * whitespace is ignored.
	 */
	private String elementName = null;
	/**
	 * Key read from the last key element, consumed by the next value added to a dict.
	 */
	private String keyName = null;
	
	public PlistParser(final Context argContext)
	{
		context = argContext;
	}
	
	private PlistValue parseDocument(final XmlPullParser parser)
	{
		PlistValue plv = null;
		
		if (parser != null) {
			
			// Reset so that the first value of this document becomes root.
			root = null;
			nodeStack = new ArrayList();
			
			int eventType = -1;
			boolean done = false;
			
			try {
				
				do {
					
					// next is called before the event is read, so the START_DOCUMENT event is
					// skipped.
					parser.next();
					
					eventType = parser.getEventType();
					
					switch (eventType) {
						
						case XmlPullParser.START_TAG:
							
							elementName = parser.getName();
							
							// Booleans carry no text, so they are added at their start tag; other
							// scalars wait for TEXT.
							if (elementName.equals("dict")) {
								addValue(new DictValue());
							} else if (elementName.equals("array")) {
								addValue(new ListValue());
							} else if (elementName.equals("true")) {
								addValue(new IntegerValue(1));
							} else if (elementName.equals("false")) {
								addValue(new IntegerValue(0));
							}
							
							break;
						
						case XmlPullParser.END_TAG:
							
							String endName = parser.getName();
							
							if (endName.equals("dict")) {
								closeContainer(1);
							} else if (endName.equals("array")) {
								closeContainer(2);
							} else if (endName.equals("string") && endName.equals(elementName)) {
								addValue(new StringValue(""));
							}
							
							elementName = null;
							
							break;
						
						case XmlPullParser.TEXT:
							
							String content = parser.getText();
							// Whitespace between tags arrives either after elementName was cleared
							// or under a container tag, so it adds nothing. A non-numeric integer
							// or real throws a NumberFormatException, caught below, which nulls
							// the whole result.
							if (elementName != null) {
								
								if (elementName.equals("string"))
									addValue(new StringValue(content));
								else if (elementName.equals("integer"))
									addValue(new IntegerValue(Integer.parseInt(content)));
								else if (elementName.equals("real"))
									addValue(new RealValue(Float.parseFloat(content)));
								else if (elementName.equals("data"))
									addValue(new StringValue(content));
								else if (elementName.equals("date"))
									addValue(new StringValue(content));
								else if (elementName.equals("key"))
									keyName = content;
								elementName = null;
							}
							
							break;
						
						default:
							break;
					}
					
					if (eventType == XmlPullParser.END_DOCUMENT) {
						done = true;
					}
					
				} while (!done);
				
			} catch (Exception e) {
				
				// Any failure discards the partial tree instead of returning it.
				root = null;
			}
			
			plv = root;
		}
		
		return plv;
	}
	
	/**
	 * Attaches value to the innermost open container, then pushes it if it is itself a container.
	 * A value with no open container only becomes root if none is set yet.
	 */
	private void addValue(final PlistValue value) throws Exception
	{
		
		if (value != null && nodeStack != null) {
			
			PlistValue topNode = null;
			
			if (nodeStack.size() > 0) {
				topNode = (PlistValue) nodeStack.get(nodeStack.size() - 1);
			}
			
			if (topNode != null) {
				
				switch (topNode.getType()) {
					
					case 1:
						
						// Throwing here aborts parseDocument with a null result.
						if (keyName == null) {
							throw new Exception("No Key.");
						}
						
						((DictValue) topNode).getEntries().put(keyName, value);
						keyName = null;
						break;
					
					case 2:
						
						((ListValue) topNode).getItems().add(value);
						break;
					
					default:
						break;
				}
			}
			
			switch (value.getType()) {
				
				case 1:
				case 2:
					
					nodeStack.add(value);
					break;
				
				default:
					break;
			}
			
			// Only the first value added is kept as root, normally the outer dict or array.
			if (root == null)
				root = value;
			
		}
	}
	
	/**
	 * Pops the innermost container only when its type tag matches the closing tag, so a mismatched
	 * end tag leaves the stack unchanged.
	 */
	private void closeContainer(final int type)
	{
		
		PlistValue topNode = null;
		
		if (nodeStack.size() > 0) {
			topNode = (PlistValue) nodeStack.get(nodeStack.size() - 1);
		}
		
		if (topNode != null && topNode.getType() == type) {
			nodeStack.remove(nodeStack.size() - 1);
		}
		
	}
	
	public PlistValue parseResource(final int resourceId)
	{
		PlistValue plv = null;
		
		XmlResourceParser parser = null;
		
		if (context != null) {
			
			try {
				// A missing or invalid resource id leaves parser null, and the method then returns
				// null.
				parser = context.getResources().getXml(resourceId);
			} catch (Exception e) {
			}
		}
		
		if (parser != null) {
			
			root = parseDocument(parser);
			
			if (parser != null) {
				parser.close();
			}
			
			plv = root;
		}
		
		return plv;
	}
	
	public PlistValue parseStream(final InputStream is)
	{
		PlistValue plv = null;
		
		XmlPullParserFactory factory = null;
		
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
		
		if (factory != null) {
			
			XmlPullParser parser = null;
			
			try {
				parser = factory.newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			
			if (parser != null) {
				
				try {
					// An IOException from the stream is caught inside parseDocument and also gives
					// null.
					parser.setInput(is, "UTF-8");
					root = parseDocument(parser);
				} catch (XmlPullParserException e) {
					root = null;
					e.printStackTrace();
				}
				
				plv = root;
			}
			
		}
		
		return plv;
	}
}
