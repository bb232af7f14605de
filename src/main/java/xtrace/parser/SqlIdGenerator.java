/*
 * Produces a unique id string for an SQL statement. In bind mode, or when the hv algorithm is off,
 * the id is a pseudo sqlid: the MD5 of the normalized SQL folded to 64 bits, written in base 35
 * and zero-padded to 13 characters. Otherwise it is the sqlId itself, or the hash value when sqlId
 * is "not_in_trace_". Each kind of id keeps its own static count table for the life of the class,
 * so a repeated id gets a suffix and a warning. The MessageDigest and the count tables are shared
 * static state with no synchronization.
 */
package xtrace.parser;

import xtrace.keywords.Strings;

final class SqlIdGenerator{
    
    private static final java.security.MessageDigest md5Digest;

	static{
	    try {
	    	md5Digest = java.security.MessageDigest.getInstance("MD5");
	    }
	    catch ( java.security.NoSuchAlgorithmException e) {
	    	throw new RuntimeException("while initializing XsqlidCalculator: " + e.getMessage());
	    }
	}
	   
   	// md5Reduced returns the MD5 of s reduced to 64 bits by xoring its two halves
   
   	private static java.math.BigInteger md5Reduced(String s)
   	{
       	byte[] a;
       	try {
          	a = s.getBytes("utf8");
       	} catch (java.io.UnsupportedEncodingException e) {
          	throw new RuntimeException("md5ReducedTo64bit: " + e.getMessage());
       	}
       	// The shared digest is reset so that input from an earlier call cannot leak into this one.
       	md5Digest.reset();
       	md5Digest.update(a);
       	byte[] md5 = md5Digest.digest();
       	java.math.BigInteger result = java.math.BigInteger.ZERO, middle = java.math.BigInteger.ZERO;
       	// Digest bytes 0 to 7 and 8 to 15 are each read as big-endian 64-bit numbers and then
       	// xored, which folds 128 bits into 64.
       	for (int i = 0; i < 8; i++) {
          	result = result.add(java.math.BigInteger.valueOf(0xff&md5[7-i]).shiftLeft(i <<3));
          	middle = middle.add(java.math.BigInteger.valueOf(0xff&md5[8 + (7-i)]).shiftLeft(i <<3));
       	}
       	return result.xor(middle);
   	}
   

   private static final java.util.HashMap sqlIdCounts = new java.util.HashMap();
   
   private static final java.util.HashMap hvCounts = new java.util.HashMap();
   
   private static final java.util.HashMap pseudoCounts = new java.util.HashMap();

    private static final String pseudoSqlidAlphabet = "0123456789abcdefghijklmnopqrstuwxyz";
    private static final int pseudoSqlidFixedLength = 13;

    // returns a pseudo sqlid built from the MD5 of normalizedSql in bind mode or
    // without the hv algorithm, else sqlId (or hv); repeated ids get a "_n" suffix
    
    public static String generateSqlId
    (
       boolean bindMode,
       boolean HvAlgorithm,
       String  normalizedSql,
       long    hv,
       String  sqlId,
       String  prefix
    )
    {
   	    String baseId = null;
       java.util.HashMap table = null;
   
       String tableName = null;
       
       // compute the proper sqlId
       
       if (bindMode || !HvAlgorithm) {
       	   java.math.BigInteger big = md5Reduced(normalizedSql);
           StringBuilder result = new StringBuilder(20);
       	   // The alphabet has 35 characters, with no 'v'. Digits are produced from the least
       	   // significant end and then reversed. Since 35^13 is more than 2^64, 13 digits are
       	   // always enough.
       	   java.math.BigInteger base = java.math.BigInteger.valueOf(pseudoSqlidAlphabet.length());
       	   while (big.compareTo(base) >= 0) {
               java.math.BigInteger[] qr = big.divideAndRemainder(base);
               result.append(pseudoSqlidAlphabet.charAt(qr[1].intValue()));
               big = qr[0];
           }
           result.append(pseudoSqlidAlphabet.charAt(big.intValue()));
       	   baseId = result.reverse().toString().toUpperCase(java.util.Locale.ROOT);
           if ( baseId.length() > pseudoSqlidFixedLength )
               throw new RuntimeException("pseudoSqlId='" + baseId + "'.length='"
            		   + baseId.length() + " > pseudoSqlidFixedLength=" + pseudoSqlidFixedLength);
           // Left-padding with '0', the alphabet's zero digit, keeps the numeric value the same
           // and gives every pseudo id the same width.
           if ( baseId.length() < pseudoSqlidFixedLength )
        	   baseId = Strings.zeroString(pseudoSqlidFixedLength - baseId.length()) + baseId;
           table = pseudoCounts;
           tableName = "Pseudo Sqlid";
       }
       else {

          // a sqlId of "not_in_trace_" is replaced by the hash value

          if (sqlId.equals("not_in_trace_")) {
              baseId = hv + "";
              table = hvCounts;
              tableName = "Hv";
          }
   		   else {
   		      baseId = sqlId;
   		      table = sqlIdCounts;
   		      tableName = "Sqlid";
   		   }
       }
       
       // The first sighting stores 0 and keeps the id bare. The second and third sightings store 1
       // and 2 and produce "X_1" and "X_2".
       if ( !table.containsKey(baseId)) {
           table.put(baseId,new Integer(0));
       }
       else {
           String duplicate = baseId;
           Integer previous = (Integer) table.get(baseId);
           Integer count = new Integer(previous.intValue() + 1);
           table.put(baseId,count);
           baseId += "_" + count;
           System.out.println("WARNING: collision detected for " + tableName + " '" + duplicate + "', augmented as '" + baseId + "'");
       }

       // Bind mode prefixes a colon and uppercases only the id, leaving the prefix as given.
       // Otherwise only the prefix is uppercased.
       return (bindMode) ?  ":" + prefix + baseId.toUpperCase(java.util.Locale.ROOT) :
    	   prefix.toUpperCase(java.util.Locale.ROOT) + baseId;
    }
    
}
