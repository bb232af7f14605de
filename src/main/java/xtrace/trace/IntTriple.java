package xtrace.trace;

/**
 * Exposes xcn for reading only; unlike xct and xcp, it has no setter here.
 */
public interface IntTriple {

    int getXct();

    void setXct(int i);

    int getXcp();

    void setXcp(int i);

    int getXcn();
}
