/*
 * Reads comma-separated rows, with double-quoted fields, from Shift-JIS text through a wrapped
 * reader. One of the open methods must be called before readAll.
 */
package com.norvitra.aktmvm.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class CsvReader {
	private com.evdanor.CsvReader reader;
	
	public List readAll() throws IOException {
		// The wrapped reader is closed after reading, so each open allows one readAll.
		List result = this.reader.readAll();
		this.reader.close();
		return result;
	}
	
	public void openStream(InputStream inputStream) throws UnsupportedEncodingException {
		// Bytes are always decoded as Shift-JIS; an unsupported charset name throws
		// UnsupportedEncodingException.
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "Shift-JIS");
		this.reader = new com.evdanor.CsvReader(inputStreamReader, ',', '\"');
	}
	
	public void openFile(String filePath) throws FileNotFoundException, UnsupportedEncodingException {
		InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(filePath), "Shift-JIS");
		this.reader = new com.evdanor.CsvReader(inputStreamReader, ',', '\"');
	}
	
}
