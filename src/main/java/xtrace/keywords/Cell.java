package xtrace.keywords;

/**
 * One cell of a Table: its text, or, while the text is null, a ratio that Table.render formats.
 */
final class Cell {

    String text = "";

    long numerator;
    long denominator;

}
