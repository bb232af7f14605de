// Stand-in for the JDK's removed sun.io API (sun.io.UnknownCharacterException), as xtrace's parser calls it.
package sun.io;

public class UnknownCharacterException extends java.io.CharConversionException {

	public UnknownCharacterException() {
	}

	public UnknownCharacterException(String s) {
		super(s);
	}
}
