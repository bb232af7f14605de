/*
 * Wraps a decoder and an encoder for one named charset from the sun.io converter API. The decoder
 * is switched to substitution mode, so unmappable bytes become substitutionChars rather than an
 * error. An unknown charset name is rethrown as a RuntimeException.
 */
package xtrace.parser;

/** Holds a decoder and an encoder for a charset. */
final class CharsetConverter
{
   final sun.io.ByteToCharConverter decoder;
   
   final sun.io.CharToByteConverter encoder;
   
   final int maxBytesPerChar;
   
   CharsetConverter( String charsetIn, char substitutionChars[])
   {
      try {
         decoder = sun.io.ByteToCharConverter.getConverter(charsetIn);
         decoder.setSubstitutionChars(substitutionChars);
         decoder.setSubstitutionMode(true);
         encoder = sun.io.CharToByteConverter.getConverter(charsetIn);
         maxBytesPerChar = encoder.getMaxBytesPerChar();
      }
      catch (java.io.UnsupportedEncodingException ee) {
         throw new RuntimeException("unsupported enconding for charset '" + charsetIn + "'");
      }
   }

}
