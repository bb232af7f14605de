package xtrace.gui;

/**
 * Object.clone gives a shallow copy, so subclasses share any referenced objects with the original.
 */
class CloneableBase implements Cloneable {
    @Override
    public CloneableBase clone() {
        try {
            return (CloneableBase) super.clone();
        }
        catch( CloneNotSupportedException ex ) {
            // cannot happen, since this class implements Cloneable
            throw new RuntimeException("cloning not supported");
        }
    }
}
