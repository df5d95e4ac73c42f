/*
 * Turns the lines of a character stream into rows of string fields using an opencsv CSVParser,
 * after first dropping a fixed number of leading lines. readRow pulls raw lines through
 * readNextLine and keeps feeding them to the parser while it reports a pending value, so one row
 * may span several lines. readAll, readRow and the iterators all share one buffered reader and the
 * hasMore flag, so rows taken by one caller are not seen by another. The leading lines are skipped
 * on the first read, not in the constructor.
 */
package com.evdanor;

import au.com.bytecode.opencsv.CSVParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads CSV rows line by line; a row may span several lines while the parser
 * reports an unfinished value.
 */
public class CsvReader implements Closeable, Iterable
{
    /**
     * Count of lines discarded before the first row; applied once, on the first readNextLine call.
     */
    int skipLines;
    CSVParser parser;
    private boolean skipped;
    /**
     * Starts true and becomes false for good once readLine returns null; readAll loops on it and
     * readRow stops on it.
     */
    private boolean hasMore = true;
    private BufferedReader reader;

    public CsvReader(Reader reader, char separator, char quotechar) {
        // Defaults to a backslash escape, no skipped lines and no strict quotes; the next
        // constructor also turns ignoreLeadingWhiteSpace on.
        this(reader, separator, quotechar, '\\', 0, false);
    }

    public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes) {
        this(reader, separator, quotechar, escape, line, strictQuotes, true);
    }

    public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes,
            boolean ignoreLeadingWhiteSpace) {
        this(reader, line, new CSVParser(separator, quotechar, escape, strictQuotes, ignoreLeadingWhiteSpace));
    }

    public CsvReader(Reader reader, int line, CSVParser parser) {
        // An existing BufferedReader is used as is rather than wrapped a second time.
        this.reader = reader instanceof BufferedReader ? (BufferedReader)reader : new BufferedReader(reader);
        this.skipLines = line;
        this.parser = parser;
    }

    /**
     * Returns null and clears hasMore for good once the reader has no more lines.
     * The skipLines prefix is dropped only on the first call.
     */
    private String readNextLine() throws IOException {
        String nextLine = null;
        if(!this.hasMore) {
            this.hasMore = false;
        }
        else {
            if(this.skipped == false) {
                // If the input has fewer than skipLines lines, the extra readLine calls just
                // return null and the next read then ends the input.
                for(int i = 0; i < this.skipLines; i++) {
                    this.reader.readLine();
                }
                this.skipped = true;
            }
                nextLine = this.reader.readLine();
             if (nextLine == null)
                this.hasMore = false;
            if (this.hasMore == false) {
                nextLine = null;
            }
        }
        return nextLine;
    }

    public List readAll() throws IOException {
        List allElements = new ArrayList();
        // Once the input runs out, readRow returns null, and that null is not added.
        while (this.hasMore) {
            String[] nextLineAsTokens = readRow();
            if (nextLineAsTokens != null)
                allElements.add(nextLineAsTokens);
        }
        return allElements;
    }

    public String[] readRow() throws IOException {
        String[] retVal = null;
        while (true) {
            String nextLine = readNextLine();
            // Testing hasMore is the same as testing nextLine for null, because readNextLine
            // clears the flag exactly when it returns null.
            if (this.hasMore) {
                String[] r = this.parser.parseLine(nextLine);
                if (r.length > 0) {
                    if (retVal != null) {
                        // For example, if the first line gives 2 tokens and the continuation line
                        // gives 1, the row becomes one 3-element array.
                        String[] temp = new String[retVal.length + r.length];
                        System.arraycopy(retVal, 0, temp, 0, retVal.length);
                        System.arraycopy(r, 0, temp, retVal.length, r.length);
                        r = temp;
                    }
                    retVal = r;
                }
                // A pending parser means a quoted value is still open, so the next line continues
                // this row.
                if (!this.parser.isPending()) {
                    break;
                }
            } else {
                // At end of input this returns whatever was gathered: null if nothing was, or a
                // partial row if the input stopped inside an open value.
                return retVal;
            }
        }

        return retVal;
    }

    @Override
    public void close()
            throws IOException
    {
        this.reader.close();
    }

    @Override
    public Iterator iterator() {
        try
        {
            // The iterator reads its first row at once, so an IOException is rethrown unchecked,
            // because iterator() cannot declare it.
            return new CsvRowIterator(this);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
