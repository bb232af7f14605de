package xtrace.keywords;

import java.util.Locale;

public final class Strings
{
   /**
    * Shared scratch buffer for repeatChar. Each call clears it first, and toString copies the
    * content out, so returned strings never change afterwards.
    */
   private static final StringBuilder buffer = new StringBuilder(200);
   
   /** Common routine to append the same character a given number of times. */
   // e.g. repeatChar(3,'-') -> '---' 
   private static String repeatChar(int n, char c)
   {
      buffer.setLength(0);
      for (int i = 0; i < n; i++) {
         buffer.append(c);
      }
      return buffer.toString();
   }

   /** String of 100 ='s. */
   public static String equalsLine()
   {
      return(repeatChar(100,'='));
   }

   /**
    * Lengths 0 to 99 are built once here and shared. Longer requests are built on each call.
    */
   private static final String blanks[] = new String[100];
   
   static {
      for (int i = 0; i < blanks.length; i++) {
      	blanks[i] = repeatChar(i,' ');
      }
   }
   
   /** Returns a string of n blanks. */
   
   public static String blankString( int n)
   {
      // Negative lengths throw instead of returning an empty string.
      if (n < 0) throw new RuntimeException("blankString: requested a string of length = " + n);

      if (n < blanks.length) {
      	return(blanks[n]);
      }

      return(repeatChar(n,' '));
   }
   
   private static final String zeros[] = new String[100];
   
   static {
      for (int i = 0; i < zeros.length; i++) {
      	zeros[i] = repeatChar(i,'0');
      }
   }
   
   /** Returns a string of n 0s. */
   
   public static String zeroString( int n)
   {
      if (n < 0) throw new RuntimeException("zeroString: requested a string of length = " + n);

      if (n < zeros.length) {
      	return(zeros[n]);
      }

      return(repeatChar(n,'0'));
   }

   private static final String hyphens[] = new String[100];
   
   static {
      for (int i = 0; i < hyphens.length; i++) {
      	hyphens[i] = repeatChar(i,'-');
      }
   }
   
   /** Returns a string of n hyphens. */
   
   public static String hyphenString(int n)
   {
      if (n < 0) throw new RuntimeException("hyphenString: requested a string of length = " + n);

      if (n < hyphens.length) {
      	return(hyphens[n]);
      }

      return(repeatChar(n,'-'));
   }

   /**
    * Reused by every pad call. toString copies the result, so callers keep independent strings.
    */
   private static final StringBuilder padBuffer = new StringBuilder(8192);  // used by pad

   /** Pads 's' to absolute length n. If n < 0 pads to left, else to right. */
   
   public static String pad( String s, int n, char fill_char)
   {
      // |n| must be at least s.length(), otherwise this throws. Example: pad("7",-3,'0') gives
      // "007" and pad("ab",4,'-') gives "ab--".
      if ( s.length() > Math.abs(n) ) {
         throw new RuntimeException( "pad: padded length = "
            + n + " less than input string length = "
            + s.length() + "; input string='" + s + "'");
      }

      padBuffer.setLength(0);
      
      // Blanks and zeros come from the cached strings. Any other fill character is appended one at
      // a time.
      if (n < 0) {
         if (fill_char == ' ') {
         	padBuffer.append(blankString(-n-s.length()));
         } else if (fill_char == '0') {
         	padBuffer.append(zeroString(-n-s.length()));
         } else {
            for (int i = s.length(); i < -n; i++) {
               padBuffer.append(fill_char);
            }
         }
      }

      padBuffer.append(s);

      if (n > 0) {
         if (fill_char == ' ') {
         	padBuffer.append(blankString(n-s.length()));
         } else if (fill_char == '0') {
         	padBuffer.append(zeroString(n-s.length()));
         } else {
            for (int i = s.length(); i < n; i++) {
               padBuffer.append(fill_char);
            }
         }
      }

      return padBuffer.toString();
   }

   /** Like pad( String s, int n, char fill_char) but for numbers. */

   public static String pad( int num, int n, char fill_char)
   {
      return(pad(num + "",n,fill_char));
   }
   
   /** Returns hex representation of int num, padded with 0s to exactly 8 characters. */
   
   private static String toHex8(int num)
   {
      // Integer.toHexString gives lowercase digits with no leading zeros, and two's complement for
      // negatives, so -1 gives "ffffffff".
      return(pad(Integer.toHexString(num),-8,'0'));
   }

   /** Returns num in hex: the low 32 bits as 8 digits, preceded by the high 32 bits when they are positive. */
   
   public static String hexLong(long num)
   {
      // Example: 0x1000000FFL gives high 1 and low 255, printed as "00000001000000ff". A negative
      // num has high < 0, so only the low 8 digits appear.
      int high = (int) (num >>> 32);
      int low = (int) (num & 0xffffffffL);
      
      if (high > 0) return(toHex8(high) + toHex8(low));
      return(toHex8(low));
   }
   
   // formatters[i] is a formatter that writes numbers with i fractional digits
   
   private static final java.text.NumberFormat[] formatters = new java.text.NumberFormat[10];
   
   static {
      for (int i = 0; i < formatters.length; i++) {
         formatters[i] = java.text.NumberFormat.getInstance(Locale.US);
      	formatters[i].setMinimumFractionDigits(i);
      	formatters[i].setMaximumFractionDigits(i);
      }
   }
   
   /** Returns a string representation of num, with nfrac places after the decimal point. */
   
   public static String formatDouble( double num, int nfrac)
   {
      // nfrac must be 0 to 9, otherwise the array index throws. The US locale fixes '.' and ','
      // grouping, e.g. formatDouble(1234.5, 2) gives "1,234.50".
      return(formatters[nfrac].format(num));
   }

   /** Returns a string representation of num, with nfrac places after the decimal point. */

   public static String formatLong( long num, int nfrac)
   {
      return(formatters[nfrac].format(num));
   }
}
