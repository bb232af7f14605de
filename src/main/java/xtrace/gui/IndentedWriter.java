package xtrace.gui;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import xtrace.keywords.Strings;

/**
 * Writer that puts the indent width stored for the current tabStop in front of each new line, and
 * counts the characters on the line including that indent.
 */
final class IndentedWriter extends Writer {

    private final Writer  out;
    /**
     * Characters on the current line; newLine resets it to the indent width, not to zero.
     */
    int                   charCount  = 0;
    int                   tabStop    = 0;
    /**
     * Indent widths indexed by tabStop; tabStop must stay below 100.
     */
    final int[]           tabStops   = new int[100];
    /**
     * False means an indent is still owed before the next output; it starts true, so the first
     * line is never indented.
     */
    private boolean       indentWritten = true;
    private final String  lineSeparator = System.getProperty("line.separator");

    /** @param file - file to write*/
    public IndentedWriter(final File file) {
        if (file==null) { throw new RuntimeException("file is null"); }

        try {
            this.out = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file),8192),"UTF-8");
        } catch (final FileNotFoundException e) {
            throw new RuntimeException("while opening file '"+file+"'",e);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("while opening file '"+file+"'",e);
        }
        
        try {
            // Only the file constructor writes this encoding header; the Writer constructor adds
            // nothing.
            this.out.write("Document encoding (aka \"charset\") : UTF-8");
            this.out.write(this.lineSeparator);
        } catch (final IOException e) {
            throw new RuntimeException("while writing first line of file '"+file+"'",e);
        }
    }

    /** @param out - output to wrap */
    public IndentedWriter(final Writer out) {
        this.out = out;
    }

    /** write the indent at the beginning of a line */
    private void writePendingIndent() throws IOException {
        if (this.indentWritten) { return; }
        final int n;

        // A width of zero or less writes nothing.
        if ((n = this.tabStops[this.tabStop])>0) {
            this.out.write(Strings.blankString(n));
        }
        this.indentWritten = true;
    }

    // - - - - implement Writer abstract methods - - - -

    /** {@inheritDoc} */
    @Override
    public final void write(final char[] chars,int offset,int len) throws IOException {
        writePendingIndent();
        this.out.write(chars,offset,len);
        this.charCount += len;
    }

    /** {@inheritDoc} */
    @Override
    public final void write(final String str) throws IOException {
        writePendingIndent();
        this.out.write(str);
        this.charCount += str.length();
    }

    /** {@inheritDoc} */
    @Override
    public final void flush() throws IOException {
        this.out.flush();
    }

    /** {@inheritDoc} */
    @Override
    public final void close() throws IOException {
        this.out.close();
    }

    // - - - - additional methods - - - -

    /** write a newline to output writer */
    public final void newLine() throws IOException {
        // An empty line still gets its indent before the separator.
        writePendingIndent();

        this.out.write(this.lineSeparator);
        this.charCount = this.tabStops[this.tabStop];
        this.indentWritten = false;
    }

    /** write a text line (newline added at end) to output writer */
    public final void writeLine(final String text) throws IOException {
        write(text);
        newLine();
    }
}
