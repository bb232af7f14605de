// Stand-in for the JDK's removed sun.io API (sun.io.MalformedInputException), as xtrace's parser calls it.
package sun.io;

public class MalformedInputException extends java.io.CharConversionException {

	public MalformedInputException() {
	}

	public MalformedInputException(String s) {
		super(s);
	}
}
