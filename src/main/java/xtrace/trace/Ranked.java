/*
 * Declares a get and set pair for an integer rank.
 */
package xtrace.trace;

// item ranked

public interface Ranked {

    public void setRank (int value);
    public int getRank ();

}
