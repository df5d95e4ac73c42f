/*
 * Maps a movie-list index to the StoreItem constant at that ordinal. When the index is above the
 * music pack file count, it returns StoreItem.noItem.
 */
package com.norvitra.aktmvm.mvList;

import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.store.StoreTopActivity;

public class MvStoreLookup {

	public static StoreItem storeItemAt(int i) {
		StoreItem result = StoreItem.noItem;

		if (  i <= StoreTopActivity.musicPackFileNames.length ) {
			StoreItem[] items = StoreItem.values();
			result =items[i];
		}
		return result;
	}
}
