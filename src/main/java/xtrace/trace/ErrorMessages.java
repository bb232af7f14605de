/*
 * Keeps ten fixed message strings in a static array, filled once when the class loads, and returns
 * one of them by index.
 */
package xtrace.trace;

public final class ErrorMessages {
	private static final String messages[] = new String[10];
	static {
		messages[0] = "invalid internal error";
		messages[1] = "bad lines";
		messages[2] = "unattributed WAITs";
		messages[3] = "unused 3";
		messages[4] = "null call - ignore this";
		messages[5] = "client-message-received";
		messages[6] = "phantom call";
		messages[7] = "phantom call (dep=0)";
		messages[8] = "wait-for-client";
		messages[9] = "unexpected-end-of-file";
	}
	/**
	 * Valid indexes are 0 to 9; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static String getMessage(int index) { return messages[index]; } 
}
