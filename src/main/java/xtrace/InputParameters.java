package xtrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import xtrace.keywords.ConfigReader;
import xtrace.keywords.MessageLog;
import xtrace.keywords.Strings;

/**
 * Static registry of named parameters. loadDefinitions must run first: it sets the defaults, and
 * its print flags decide which names the command line accepts.
 */
public final class InputParameters {
	// values by name
	private static HashMap values = new HashMap();
	// comments by name
	private static HashMap comments = new HashMap();
	// print by name
	private static HashMap printFlags = new HashMap();
	// print comment by name
	private static HashMap printCommentFlags = new HashMap();

	/**
	 * Marks an unparsable int. A literal "-2147483648" also maps to it and is rejected, which none
	 * of the ranges below would allow anyway.
	 */
	private static int noIntValue = Integer.MIN_VALUE;
	private static String traceInputKey = "internal.filename.trace.input";
	
	/**
	 * Get a parameter value, exception if it does not exist
	 * @param name
	 * @return
	 */
	public static String getValue(String name) {
		String value = null;
		// A stored null is returned as null; only a name with no entry at all throws.
		if((value = (String) values.get(name)) == null) {
			if(!values.containsKey(name)) {
				throw new RuntimeException("input parameter '"+name+"' does not exist.");
			}
		}
		return value;
	}
	
	/**
	 * Get a parameter value (int type), exception if it does not exist or cannot be parsed to int
	 * @param name
	 * @return
	 */
	public static int getIntValue(String name) {
		// Throws NumberFormatException if the stored value is not an integer. The int parameters
		// are already normalized by setValue.
		return Integer.parseInt(getValue(name));
	}
	
	
	/**
	 * Get a parameter comment, exception if it does not exist
	 * @param name
	 * @return
	 */
	public static String getComment(String name) {
		String comment = null;
		if((comment = (String) comments.get(name)) == null) {
			if(!comments.containsKey(name)) {
				throw new RuntimeException("comment for input parameter '"+name+"' does not exist.");
			}
		}
		return comment;
	}

	/**
	 * load the definitions of input parameters and their default values
	 * from file inputParametersDefinitions.config
	 */
	public static void loadDefinitions() {
		String defFileName = "xtrace/inputParametersDefinitions.config";
		
		ConfigReader reader = new ConfigReader(defFileName);
		
		while(reader.advance()) {
			
			String name = reader.getField(0);
			String value = reader.getField(1);
			// Flags are trimmed and upper-cased, so "print" or " noprint " are accepted.
			String flag = reader.getField(2).trim().toUpperCase();
			String commentFlag= reader.getField(3).trim().toUpperCase();
			String comment = reader.getField(4);

			// Defaults pass through the same validation as user values, so a definition with an
			// unknown name or an invalid default stops start-up.
			setValue(name, value);
			
			// store print flag
			if(!flag.equals("PRINT") &&
					!flag.equals("NOPRINT")) {
				throw new RuntimeException("invalid print flag '"+flag+"' from " + defFileName);
			}
			printFlags.put(name, flag);
			
			// store print-comment flag
			if(!commentFlag.equals("PRINT_COMMENT") &&
					!commentFlag.equals("NOPRINT_COMMENT")) {
				throw new RuntimeException("invalid print comment flag '"+commentFlag+"' from " + defFileName);
			}
			printCommentFlags.put(name, commentFlag);
			
			// store comment
			comments.put(name, comment);
		}

	}

	private static int parseIntOrSentinel(String str) {
		int res = InputParameters.noIntValue;
		
		try {
			res = Integer.parseInt(str);
		} catch (NumberFormatException ex) {
			res = InputParameters.noIntValue;
		}
		
		return res;
	}
	
	/**
	 * Set a parameter value, validating and normalizing it; exception if
	 * the name is unknown or the value is invalid
	 * @param name names starting with "internal." are stored as they are
	 * @param value 
	 */
	public static void setValue(String name, String value) {

		// Null becomes empty and both are trimmed. The raw copies keep the caller's text for error
		// messages and for the regexp parameter.
		name = (name == null) ? "" : name;
		value = (value == null) ? "" : value;
		// untrimmed versions, used in error messages
		String rawName = name;
		String rawValue = value;
		name = name.trim();
		value = value.trim();

		// Stored without validation. The trace input file name is kept under such a key, so any
		// file name is accepted here.
		if(name.startsWith("internal.")) {
			values.put((name), (value));					
			return;
		}

		if(name.equals("charset.database") || name.equals("charset.tracer")) {
			values.put((name), (value));					
			return;
		}

		if(name.equals("parser.maxlinesize.chars")) {
			// value must be an int and at least 2048
			int val = InputParameters.parseIntOrSentinel(value);
			// Stored as re-rendered from the int, so "04096" is saved as "4096"; "1024" or "abc"
			// throw.
			if(value.length() == 0 || val == InputParameters.noIntValue || val < 2048) {
				throw new RuntimeException("invalid value '"+rawValue+"' for input parameter '"+rawName+"', must be integer and >="+2048+".");
			}
			values.put(name, ""+val);
			return;
		}

		if(name.equals("pretty.html") || 
		   name.equals("pretty.text") || 
		   name.equals("pretty.execflow") || 
		   name.equals("pretty.execflow.binds") || 
		   name.equals("profile.html") || 
		   name.equals("profile.text") || 
		   name.equals("gui") ||
		   name.equals("gui.auto.test") ||
		   name.equals("gui.input.params") ||
		   name.equals("gui.log") ||
		   name.equals("gui.profiles") ||
		   name.equals("db.check.sanity") ) {
			// Stored only as "Y" or "N", which is what callers compare against: "yes" gives "Y"
			// and "No" gives "N".
			String res = value.toUpperCase();
			if(res.equals("Y") || res.equals("YES")) {
				res = "Y";
			} else if(res.equals("N") || res.equals("NO")) {
				res = "N";
			} else {
				throw new RuntimeException("invalid value '"+rawValue+"' for input parameter '"+rawName+"', must be in(Y,YES,N,NO) ");
			}
			values.put((name), (res));
			return;
		}
		
		// Stored untrimmed, so surrounding spaces become part of the pattern.
		if(name.equals("pretty.execflow.regexp")) {
			// value is unchanged and NOT TRIMMED
			values.put((name), (rawValue));
			return;
		}
		
		if(name.equals("output.line.separator")) {
			String res = value.toUpperCase();
			if(res.equals("PLATFORM") || res.equals("PLAT")) {
				// The lower-case words stored here are the only ones setLineSeparator accepts.
				res = "platform";
			} else if(res.equals("WIN") || res.equals("WINDOWS")) {
				res = "windows";
			} else if(res.equals("UNIX")) {
				res = "unix";
			} else {
				throw new RuntimeException("invalid value '"+rawValue+"' for input parameter '"+rawName+"', must be in(platform,windows,unix) ");
			}
			values.put((name), (res));
			return;
		}

		if(name.equals("zip.all")) {
			String res = value.toUpperCase();
			if(res.equals("N") || res.equals("NO") || res.equals("NONE")) {
				// "no" and "none" become "N". Compression levels are kept upper-cased, so
				// "best_speed" is stored as "BEST_SPEED".
				res = "N";
			} else if(res.equals("BEST_COMPRESSION") ||
					res.equals("DEFAULT_COMPRESSION") ||
					res.equals("BEST_SPEED")) {
				// ok as it is
			} else {
				throw new RuntimeException("invalid value '"+rawValue+"' for input parameter '"+rawName+"', must be in(n|best_compression|default_compression|best_speed) ");
			}
			values.put((name), (res));
			return;
		}

		if(name.equals("db.cached.lines.num") || name.equals("db.cached.statements.num")) {
			// value must be an int and >= 3
			int val = InputParameters.parseIntOrSentinel(value);
			if(value.length() == 0 || val == InputParameters.noIntValue || val < 3) {
				throw new RuntimeException("invalid value '"+rawValue+"' for input parameter '"+rawName+"', must be integer and >= "+3+".");
			}
			values.put(name, ""+val);
			return;
		}
		
		if(name.equals("parser.skip.lines.num") || name.equals("parser.max.lines.num") || name.equals("pretty.lines.auto.max")) {
			// value must be an int and >= 0
			int val = InputParameters.parseIntOrSentinel(value);
			if(value.length() == 0 || val == InputParameters.noIntValue || val < 0) {
				throw new RuntimeException("invalid value '"+rawValue+"' for input parameter '"+rawName+"', must be integer and >= 0"+".");
			}
			values.put(name, ""+val);
			return;
		}
		
		
		// Accepted and discarded, so it never gets a value entry and is never printed.
		if(name.equals("dummy")) {
			return;
		}
		
		throw new RuntimeException("unknown parameter name '"+rawName+"'");
		
	}

	/**
	 * Format a parameter to be printed; non-printable characters
	 * are shown as their code in brackets
	 * @param name
	 * @param value
	 * @return
	 */
	private static String formatParameter(String name, String value) {
		StringBuilder sb = new StringBuilder();
		
		if(value == null) {
			sb.append("*null*");
		} else {
			for(int i =0 ; i < value.length(); i++) {
				char c = value.charAt(i);
				// Characters outside printable ASCII are shown by code, so a "\r\n" value prints
				// as "[13][10]".
				if(c < 32 || c > 126) {
					sb.append("[" +((int)c)+"]");
				} else {
					sb.append(c);
				}
			}
		}
		return " -"+name+"="+sb.toString();
		
	}
	
	
	/**
	 * Print the printable parameters, with their comments aligned
	 *
	 */
	public static void printParameters() {
		// get a sorted version of the parameters
		SortedSet ss = new TreeSet(InputParameters.values.keySet());
		
		// The first pass finds the widest directive among those printed with a comment, so the
		// second pass can align the " # " column.
		int longestDirective = 0;
		
		for(Iterator i = ss.iterator(); i.hasNext();) {
			String name = (String) i.next();
			String print = (String) InputParameters.printFlags.get(name);
			String printComment = (String) InputParameters.printCommentFlags.get(name);
			if(!print.equals("PRINT") || !printComment.equals("PRINT_COMMENT")) {
				continue;
			}
			String comment = InputParameters.getComment(name);
			String directive = formatParameter(name, (String) InputParameters.values.get(name));
			if(directive.length() > longestDirective) {
				longestDirective = directive.length();
			}
		}
		
		for(Iterator i = ss.iterator(); i.hasNext();) {
			String name = (String) i.next();
			String print = (String) InputParameters.printFlags.get(name);
			if(!print.equals("PRINT")) {
				continue;
			}
			String printComment = (String) InputParameters.printCommentFlags.get(name);
			String directive = formatParameter(name, (String) InputParameters.values.get(name));
			if(printComment.equals("PRINT_COMMENT")) {
				String comment = InputParameters.getComment(name);
				MessageLog.show(directive+Strings.blankString(longestDirective-directive.length())+" # "+comment);
			} else {
				MessageLog.show(directive);
			}
		}
	}

	/**
	 * receive a command line argument and set it a parameter
	 * @param arg
	 */
	public static void setUserArgument(String arg) {
		String argString = arg;
		int equalsIndex;
		
		// the format is 'name=value' (leading '-' already removed)
		equalsIndex = arg.indexOf("=");
		if(equalsIndex == -1) {
			throw new RuntimeException("invalid user argument '-"+argString+"': no equal sign.");
		}
		// Split at the first '=', so the value may itself contain '=':
		// "pretty.execflow.regexp=a=b" gives the value "a=b". The value is trimmed here, so even
		// the regexp loses its surrounding spaces when given on the command line.
		String name = arg.substring(0, equalsIndex).trim();
		String value = arg.substring(equalsIndex+1).trim();
		// Only names from the definitions file are accepted from the command line.
		if(InputParameters.printFlags.get(name) == null) {
			throw new RuntimeException("unknown user argument name '"+argString+"'");
		}
		InputParameters.setValue(name, value);
	}

	/**
	 * compute the line separator for output files (depending on parameter) and
	 * sets it into internal parameter
	 * @throws RuntimeException
	 */
	public static void setLineSeparator() {
		String paramName = "output.line.separator";
		String internalParamName = "internal.output.line.separator";
		String value = InputParameters.getValue(paramName);
		String lineSep = null;
		if(value.equals("platform")) {
			lineSep = System.getProperty("line.separator");
		} else if(value.equals("windows")) {
			lineSep = "\r\n";
		} else if(value.equals("unix")) {
			lineSep = "\n";
		} else {
			throw new RuntimeException("invalid value '"+value+"' for property '"+paramName+"'");
		}
		// Written directly, bypassing setValue. It must run after all arguments are parsed so that
		// a user value is honored.
		InputParameters.values.put(internalParamName, lineSep);
	}
	

	/**
	 * Set the main filename parameter
	 * 
	 **/
	public static void setTraceInput(String fileName) {
		InputParameters.setValue(InputParameters.traceInputKey, fileName);
	}

	/**
	 * check that current main trace input file is not named *.html etc.
	 * 
	 **/
	public static void checkInputExtension() {
		// check now that the input does not have bad extensions
		String inputFileName = InputParameters.getValue(InputParameters.traceInputKey);
		String extension;
		int index;
		// The extension is taken from the last dot, dot included. "run.HTM" yields ".htm" and
		// "run." yields ".", and both are rejected; a name without a dot passes.
		if((index = inputFileName.lastIndexOf(".")) == -1) {
			extension = ""; 
		} else {
			extension = inputFileName.substring(index);
		}
		String lowerExtension = extension.toLowerCase();
		if(lowerExtension.equals(".html") || lowerExtension.equals(".xhtml") || lowerExtension.equals(".htm") || lowerExtension.trim().equals(".")) {
			throw new RuntimeException("invalid input file extension : "+(extension)); 
		}
	}

	/**
	 * gets main trace input file 
	 **/
	public static String getTraceInput() {
		return InputParameters.getValue(InputParameters.traceInputKey);
	}
 
}
