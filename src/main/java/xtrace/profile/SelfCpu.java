/*
 * A MixedComponent subtype adding nothing beyond the parent-and-id constructor.
 */
package xtrace.profile;

public final class SelfCpu extends MixedComponent {
    SelfCpu(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
