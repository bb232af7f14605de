package xtrace.profile;

/**
 * Common superclass of UnaccountedPhysicalBlocks, Duration and BlocksComponent; it adds only
 * this constructor.
 */
public abstract class Counter extends BaseComponent {

    Counter(Component2 parent, long id) {
        super(parent, id);
    }
}
