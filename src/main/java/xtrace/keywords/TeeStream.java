/*
 * A PrintStream that copies each write, flush and close to two output streams in turn, first then
 * second. Its base stream is a DummyOutputStream, so output that bypasses these overrides throws
 * instead of being lost.
 */
package xtrace.keywords;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class TeeStream extends PrintStream {

    private OutputStream first;
    private OutputStream second;

    public TeeStream(final OutputStream outputStream1,
                     final OutputStream outputStream2) {

        super( new DummyOutputStream() );

        first  = outputStream1;
        second = outputStream2;

    }

    @Override
    public final void close() {

        // An IOException from the first stream stops the call before the second stream is reached.
        try {
            first.close();
            second.close();
        }
        catch (IOException ioe) {
            // PrintStream's close, flush and write(int) declare no IOException, so it is rethrown
            // unchecked with only its message.
            throw new RuntimeException( ioe.getMessage() );
        }

    }

    @Override
    public final void flush() {

        try {
            first.flush();
            second.flush();
        }
        catch (IOException ioe) {
            throw new RuntimeException( ioe.getMessage() );
        }

    }

    @Override
    public final void write(final int b) {

        try {
            first.write(b);
            second.write(b);
        }
        catch (IOException ioe) {
            throw new RuntimeException( ioe.getMessage() );
        }

    }

    @Override
    public final void write(final byte[] buf, final int off, final int len) {

        try {
            first.write(buf, off, len);
            second.write(buf, off, len);
        }
        catch (IOException ioe) {
            throw new RuntimeException( ioe.getMessage() );
        }

    }

    /**
     * Unlike the other methods, this one passes IOException on to the caller.
     */
    @Override
    public final void write(final byte[] buf) throws IOException {

        first.write(buf);
        second.write(buf);

    }

}
