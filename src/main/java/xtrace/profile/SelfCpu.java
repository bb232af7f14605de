package xtrace.profile;

/**
 * Adds no behaviour to MixedComponent; only the class itself tells this kind of entry apart.
 */
public final class SelfCpu extends MixedComponent {
    SelfCpu(Component2 parent, long id) {
        super(parent, id);
    }
}
