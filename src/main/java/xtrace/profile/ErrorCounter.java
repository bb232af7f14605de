package xtrace.profile;

public final class ErrorCounter {

    /**
     * The error code counted by this ErrorCounter
     */
    public final int code;
    public int count;
    public int minValue;
    public int maxValue;

    /**
     * A flag used to determine if this ErrorCounter is frozen
     */
    boolean frozen;

    /**
     * Calls the default constructor and sets the value of the variable code of
     * the class to errorCode. Also initializes the variables max and min of the
     * class.
     *
     * @param errorCode initial error code
     */
    ErrorCounter(final int errorCode) {
        this.count = 0;
        // The extremes start inverted, so the first line number sets both. While count is 0, minValue
        // stays greater than maxValue.
        this.minValue = Integer.MAX_VALUE;
        this.maxValue = Integer.MIN_VALUE;
        this.frozen = false;

        this.code = errorCode;
    }


}
