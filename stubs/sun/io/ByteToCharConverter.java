// Stand-in for the JDK's removed sun.io API (sun.io.ByteToCharConverter), built on
// java.nio.charset; only the members xtrace's parser calls.
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverter {

	private final CharsetDecoder decoder;

	private int badInputLength = 0;

	private ByteToCharConverter(CharsetDecoder decoder) {
		this.decoder = decoder.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT);
	}

	public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
		try {
			return new ByteToCharConverter(Charset.forName(encoding).newDecoder());
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(encoding);
		}
	}

	public void setSubstitutionChars(char[] c) {
		decoder.replaceWith(new String(c));
	}

	/** With the mode on, unmappable input becomes the substitution chars. */
	public void setSubstitutionMode(boolean doSub) {
		decoder.onUnmappableCharacter(doSub ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT);
	}

	public void reset() {
		decoder.reset();
		badInputLength = 0;
	}

	public int getBadInputLength() {
		return badInputLength;
	}

	/**
	 * Decodes in[inStart..inEnd) into out[outStart..outEnd) and returns the number of chars
	 * written. An incomplete sequence at the end of the input is left undecoded.
	 */
	public int convert(byte[] in, int inStart, int inEnd, char[] out, int outStart, int outEnd)
			throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException {
		if (inStart < 0 || inEnd > in.length || outStart < 0 || outEnd > out.length) {
			throw new ArrayIndexOutOfBoundsException("in " + inStart + ".." + inEnd + " of " + in.length
					+ ", out " + outStart + ".." + outEnd + " of " + out.length);
		}
		CharBuffer dst = CharBuffer.wrap(out, outStart, outEnd - outStart);
		CoderResult r = decoder.decode(ByteBuffer.wrap(in, inStart, inEnd - inStart), dst, false);
		if (r.isError()) {
			badInputLength = r.length();
			if (r.isMalformed()) {
				throw new MalformedInputException();
			}
			throw new UnknownCharacterException();
		}
		if (r.isOverflow()) {
			throw new ConversionBufferFullException();
		}
		return dst.position() - outStart;
	}
}
