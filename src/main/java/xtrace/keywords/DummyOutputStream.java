/*
 * An OutputStream whose write methods all throw, so a write that reaches it fails loudly instead
 * of passing silently; TeeStream gives it to the PrintStream constructor and routes its own output
 * around it.
 */
package xtrace.keywords;

import java.io.OutputStream;

final class DummyOutputStream extends OutputStream {

    /**
     * flush and close are not overridden, so the inherited OutputStream versions apply and do
     * nothing.
     */
    DummyOutputStream() {
        // NOP
    }

    @Override
    public final void write(final int b) {
        throw new RuntimeException("unexpected call of "+
                                   "DummyOutputStream.write(int)");
    }

    @Override
    public final void write(byte[] buf, final int off, final int len) {
        throw new RuntimeException("unexpected call of "+
                                   "DummyOutputStream.write(byte[],int,int)");
    }

    @Override
    public final void write(final byte[] buf) {
        throw new RuntimeException("unexpected call of "+
                                   "DummyOutputStream.write(byte[])");
    }

}
