/*
 * Record that carries text, the key LineNumberMap hashes and compares.
 */
package xtrace.trace;

public interface NamedEntry extends Record {
	public String getText();
}
