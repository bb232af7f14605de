package xtrace.profile;

/**
 * Common superclass of UnaccountedPhysicalBlocks, Duration and BlocksComponent; it adds only
 * this constructor.
 */
public abstract class Counter extends BaseComponent {

    Counter(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
