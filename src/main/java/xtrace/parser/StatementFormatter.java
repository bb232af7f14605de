package xtrace.parser;

import xtrace.trace.BlockRecord;
import xtrace.trace.SqlStatementLine;

/** Static routines to format blocks and markers for display. */
public final class StatementFormatter
{
   /**
    * padLong and formatField take substrings of this, so size must not exceed its length.
    */
   private static final String spaces = new String("                                                   ");
   
   /** Formats 'num' left-justified in size characters. */
   
   public static String padLong( long num, int size)
   {
      // Throws when num has more digits than size. Example: padLong(42, 5) gives "42   ".
      String numString = num + "";
      return (numString + spaces.substring(0,size-numString.length()));
   }
   
   /** Formats field in size characters, preceded by the field name as a label; all blanks if field is 0. */
   
   private static String formatField( String fieldName, long field, int size)
   {
      // A zero field prints blanks as wide as "name=" plus size, so columns stay aligned.
      if (field == 0) return spaces.substring(0,fieldName.length()+1)+spaces.substring(0,size);
      return (fieldName + "=" + padLong(field,size));
   }

   /** Formats a block. */
   
   public static String formatBlock( BlockRecord block, int size)
   {
      // With size 4, blockFetches 12 and blockLocks 3, the output is "xb[f=12   l=3   ]".
      if (block instanceof BlockRecord) 
         return ("xb[" + formatField("f",block.blockFetches,size)
         	     + formatField(" l",block.blockLocks,size) + "]");
      else
         throw new RuntimeException("unknown Statement class = '" + block.getClass() + "'");
   }

   /** Formats a marker. */
   
   public static String formatMarker( SqlStatementLine marker, int size)
   {
      if (marker instanceof SqlStatementLine) 
         return ("xm[" + formatField("f",marker.sourceFile,size)
         	     + formatField(" l",marker.sourceLine,size) + "]");
      else
         throw new RuntimeException("unknown Statement class = '" + marker.getClass() + "'");
   }

   /** Replaces all occurrences of src by dest in string s. */
   
   private static String replaceAll(String s, String src, String dest)
   {
      StringBuilder result = new StringBuilder(s);
      int pos = 0;
      // The search resumes at pos, not past the inserted text, so replacing "  " by " " collapses
      // any run of blanks to one.
      while ((pos = result.indexOf(src,pos)) != -1) {
         result.replace(pos,pos+src.length(),dest);
      }
      return(result.toString());
   }

   /**
    * Turns line breaks into blanks, clears multiple blanks and truncates string to 80 characters.
    */
   
   private static String compact(String s)
   {
      // "\r\n" must be replaced before "\n", otherwise a lone '\r' would remain.
      String output = replaceAll(s,"\r\n"," ");
      output = replaceAll(output,"\n"," ");
      output = replaceAll(output,"  "," ");
      return (output.length()<=80) ?
         output : output.substring(0,80);
   }

   /** Returns the label of bl. */
   
   public static String describe(BlockRecord bl)
   {
      return(compact(bl.label));
   }

   /** Returns the fingerprint of s. */
   
   public static String describe(SqlStatementLine s)
   {
      return(compact(s.fingerPrint));
   }
}
