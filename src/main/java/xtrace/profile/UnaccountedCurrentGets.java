/*
 * A MixedComponent subtype contributing just its parent-and-id constructor.
 */
package xtrace.profile;

public final class UnaccountedCurrentGets extends MixedComponent {
    UnaccountedCurrentGets(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
