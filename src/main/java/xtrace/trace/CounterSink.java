/*
 * Declares getter and setter pairs for four long values, CounterA to CounterD, and six int values,
 * IntA to IntF, with no behaviour or state of its own.
 */
package xtrace.trace;

public interface CounterSink {
    void setCounterA(long v);
    long getCounterA();
    void setCounterB(long v);
    long getCounterB();

    void setIntA(int v);
    int getIntA();
    void setIntB(int v);
    int getIntB();
    void setIntC(int v);
    int getIntC();

    void setCounterC(long v);
    long getCounterC();
    void setCounterD(long v);
    long getCounterD();

    void setIntD(int v);
    int getIntD();
    void setIntE(int v);
    int getIntE();
    void setIntF(int v);
    int getIntF();
}
