/*
 * Reads a comma-separated configuration resource from the class path, decoded as UTF-8, one line
 * at a time. advance fills currentLine with the next line that is neither empty nor starts with
 * '#', and getField cuts one field out of that line. Call getField only after advance has returned
 * true; once advance returns false the reader is closed and set to null, so the object cannot be
 * read again.
 */
package xtrace.keywords;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ConfigReader {
	private final String fileName;

	private BufferedReader reader;

	private String currentLine;

	public ConfigReader(String fileNameIn) {
		this.fileName = fileNameIn;
		// The name is looked up through the class loader, so it is a class path resource path
		// rather than a file system path; a missing resource fails at once.
		java.io.InputStream is = getClass().getClassLoader()
				.getResourceAsStream(fileNameIn);
		if (is == null) {
			throw new RuntimeException("cannot find configuration file '"
					+ fileNameIn + "'");
		}
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "UTF-8");
		} catch (java.io.UnsupportedEncodingException ee) {
			throw new RuntimeException(
					"while opening configuration file '" + fileNameIn
							+ "': " + ee.getMessage());
		}
		reader = new BufferedReader(isr);
	}

	/**
	 * Reads the next non-empty line that is not a '#' comment. Returns false
	 * and closes the file when end-of-file is reached.
	 */

	public final boolean advance() {
		do {
			try {
				currentLine = reader.readLine();
			} catch (IOException e) {
				throw new RuntimeException(
						"while reading lines of configuration file '" + fileName
								+ "' :" + e.getMessage());
			}
			if (currentLine == null) {
				try {
					reader.close();
				} catch (java.io.IOException e) {
					throw new RuntimeException(
							"while closing configuration file '" + fileName
									+ "' :" + e.getMessage());
				}
				reader = null;
				return (false);
			}
		} while (currentLine.length() == 0 || currentLine.charAt(0) == '#');
		return (true);
	}

	public final String getField(int field) {

		int start = 0;
		for (int i = 0; i < field; i++) {
			start = currentLine.indexOf(',', start);
			if (start < 0) {
				throw new RuntimeException(
						"cannot find start of field " + field
								+ " in configuration file '" + fileName + "'"
								+ " in line: " + currentLine);
			}
			start = start + 1;
		}

		// Example: for the line "a," field 1 starts at the end of the line and is empty; for "a,
		// 'b c' ,d" field 1 is "b c" and field 2 is "d".
		if (start == currentLine.length())
			return "";

		int end = currentLine.indexOf(',', start);
		if (end < 0)
			end = currentLine.length();

		String s = currentLine.substring(start, end).trim();

		if (s.length() == 0)
			return "";

		// Quotes are stripped only after splitting on commas, so a quoted value cannot hold a
		// comma; a lone quote character throws.
		if (s.charAt(0) == '\'') {
			if (s.length() < 2 || s.charAt(s.length() - 1) != '\'') {
				throw new RuntimeException("field " + field
						+ " in configuration file '" + fileName + "'"
						+ " : missing ending quote" + " in line: "
						+ currentLine);
			}

			return (s.substring(1, s.length() - 1));
		}

		else
			return (s);
	}
}
