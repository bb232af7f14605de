// Stand-in for the JDK's removed sun.io API (sun.io.CharToByteConverter), built on
// java.nio.charset; only the members xtrace's parser calls.
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Concrete here, wrapping one CharsetEncoder per encoding name, whereas the JDK's sun.io class was
 * abstract, with one subclass per encoding.
 */
public class CharToByteConverter {

	private final CharsetEncoder encoder;

	private CharToByteConverter(CharsetEncoder encoder) {
		this.encoder = encoder;
	}

	public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
		try {
			return new CharToByteConverter(Charset.forName(encoding).newEncoder());
		} catch (IllegalArgumentException | UnsupportedOperationException e) {
			throw new UnsupportedEncodingException(encoding);
		}
	}

	public int getMaxBytesPerChar() {
		return (int) Math.ceil(encoder.maxBytesPerChar());
	}

	public byte[] convertAll(char[] input) throws MalformedInputException {
		try {
			ByteBuffer bb = encoder.encode(CharBuffer.wrap(input));
			byte[] res = new byte[bb.remaining()];
			bb.get(res);
			return res;
		} catch (CharacterCodingException e) {
			throw new MalformedInputException(e.getMessage());
		}
	}
}
