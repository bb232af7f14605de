package xtrace.profile;

/**
 * Common superclass of UnaccountedPhysicalBlocks and Duration; it adds only this constructor.
 */
public abstract class Counter extends BaseComponent {

    Counter(Component2 parent, long id) {
        super(parent, id);
    }
}
