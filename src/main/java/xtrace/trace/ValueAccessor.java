package xtrace.trace;

/**
 * The getters and setters come in pairs, except getXdepth, getXplannum and getXnexecs, which are
 * read-only through this interface.
 */
public interface ValueAccessor {

    void setId(short s);

    short getId();

    void setCount(long l);

    long getCount();

    void setPid(short s);

    short getPid();

    void setObj(long l);

    long getObj();

    void setOp(String s);

    String getOp();

    void setCr(int i);

    int getCr();

    void setPr(int i);

    int getPr();

    void setPos(short s);

    short getPos();

    void setPw(int i);

    int getPw();

    void setTime(long l);

    long getTime();

    void setCost(long l);

    long getCost();

    void setSize(long l);

    long getSize();

    void setCard(long l);

    long getCard();

    short getXdepth();

    int getXplannum();

    int getXnexecs();
}
