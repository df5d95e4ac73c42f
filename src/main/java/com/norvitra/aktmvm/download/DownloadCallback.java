/*
 * Relays download progress to the downloader's listener and, when response headers arrive, saves
 * the file's Last-Modified value on the matching store item for later update checks.
 */
package com.norvitra.aktmvm.download;

import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.store.StoreTopActivity;

class DownloadCallback implements
		com.norvitra.aktmvm.network.DownloadListener {
	private final String fileName;
	private final int index;
	final DownloadTask owner;

	DownloadCallback(DownloadTask owner, int index, String fileName) {
		this.owner = owner;
		this.index = index;
		this.fileName = fileName;
	}

	@Override
	public void onProgress(int progress) {
		if (owner.owner.listener != null) {
			owner.owner.listener.onDownloadProgress(index, progress);
		}
	}

	@Override
	public void onHeaders(String headers) {
		String lastModified = null;
		// Headers arrive as name;value lines; a line that splits into any other number of parts is
		// skipped.
		String headerStrings[] = headers.split("\n");
		for (String line : headerStrings) {
			String[] headerKeyValue = line.split(";");
			if (headerKeyValue.length == 2) {
				if (headerKeyValue[0].equals("Last-Modified")) {
					lastModified = headerKeyValue[1];
					break;
				}
			}
		}

		if (lastModified != null) {
			int itemCount = StoreTopActivity.musicPackFileNames.length;
			int itemIndex = 0;
			// If no pack name matches, itemIndex stays 0 and the first StoreItem receives the
			// value.
			for (int i = 0; i < itemCount; ++i) {
				if (fileName
						.equals(StoreTopActivity.musicPackFileNames[i])) {
					itemIndex = i;
					break;
				}
			}

			StoreItem item = StoreItem.values()[itemIndex];
			item.saveUpdateValue(owner.owner.context, lastModified);
		}
	}
}
