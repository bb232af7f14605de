package xtrace.keywords;

/**
 * Running total and count for one label, starting empty and zero.
 */
final class Timing {
	String label = "";
	long total = 0;
	long count = 0;
}
