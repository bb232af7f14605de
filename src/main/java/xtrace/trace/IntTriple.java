package xtrace.trace;

/**
 * Exposes xwt for reading only; unlike xwp and xwn, it has no setter here.
 */
public interface IntTriple {

    int getXwp();

    void setXwp(int i);

    int getXwn();

    void setXwn(int i);

    int getXwt();
}
