// Stand-in for the JDK's removed sun.io API (sun.io.ConversionBufferFullException), as xtrace's parser calls it.
package sun.io;

public class ConversionBufferFullException extends java.io.CharConversionException {

	public ConversionBufferFullException() {
	}

	public ConversionBufferFullException(String s) {
		super(s);
	}
}
