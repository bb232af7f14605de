/*
 * Setters and getters for the xbp and xbn values.
 */
package xtrace.trace;

public interface LevelStats {
    void setXbp(int x);
    
    int getXbp();

    void setXbn(int x);
    
    int getXbn();
}
