/*
 * Joins StmtTextSource and Interactive into one type without adding members of its own.
 */
package xtrace.gui;

public interface PrintableWidget extends StmtTextSource, Interactive {
}
