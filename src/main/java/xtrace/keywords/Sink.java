/*
 * A callback that takes one object per accept call.
 */
package xtrace.keywords;

public interface Sink {

    public void accept(Object obj);

}
