package com.norvitra.aktmvm.music;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helpers for the row lists that JsonUtils.parseObjectList builds.
 */
public class MapListUtils {

	/**
	 * The value of key in each row, as text, in row order; a null list gives an empty list.
	 */
	public static ArrayList extractValues(ArrayList rows, String key) {
		ArrayList values = new ArrayList();
		if (rows != null) {
			for (Object row : rows) {
				Object value = ((HashMap) row).get(key);
				values.add(value == null ? null : value.toString());
			}
		}
		return values;
	}
}
