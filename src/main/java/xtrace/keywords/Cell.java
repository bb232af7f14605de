package xtrace.keywords;

/**
 * One cell of a Table: its text, or, while the text is null, a ratio that Table.render formats;
 * it starts empty and zero.
 */
final class Cell {
	String text = "";
	long numerator = 0;
	long denominator = 0;
}
