package xtrace.trace;

/**
 * The getters and setters come in pairs, except getShortD, getIntD and getIntE, which are
 * read-only through this interface.
 */
public interface ValueAccessor {

    void setShortA(short s);

    short getShortA();

    void setLongA(long l);

    long getLongA();

    void setShortB(short s);

    short getShortB();

    void setLongB(long l);

    long getLongB();

    void setStringA(String s);

    String getStringA();

    void setIntA(int i);

    int getIntA();

    void setIntB(int i);

    int getIntB();

    void setShortC(short s);

    short getShortC();

    void setIntC(int i);

    int getIntC();

    void setLongC(long l);

    long getLongC();

    void setLongD(long l);

    long getLongD();

    void setLongE(long l);

    long getLongE();

    void setLongF(long l);

    long getLongF();

    short getShortD();

    int getIntD();

    int getIntE();
}
