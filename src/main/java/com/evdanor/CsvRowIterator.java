/*
 * Adapts CsvReader to Iterator by reading one row ahead. The constructor fetches the first row,
 * takeRow hands it out and fetches the next one, and hasNext is true while that look-ahead row is
 * non-null.
 */
package com.evdanor;

import java.io.IOException;
import java.util.Iterator;

public class CsvRowIterator implements Iterator {

	private CsvReader reader;
	private String[] pending;

	public CsvRowIterator(CsvReader reader) throws IOException {
		this.reader = reader;
		this.pending = this.reader.readRow();
	}

	/**
	 * After the last row, calling this again returns null rather than throwing.
	 */
	public String[] takeRow() {
		String[] row = this.pending;
		try {
		    this.pending = this.reader.readRow();
		    return row;
		} catch (IOException e) {
		    throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasNext() {
		return this.pending != null;
	}

	@Override
	public Object next() {
		return takeRow();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("This is a read only iterator.");
	}

}
