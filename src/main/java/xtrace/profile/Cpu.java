/*
 * A MixedComponent subtype that adds only the package-private parent-and-id constructor.
 */
package xtrace.profile;

public final class Cpu extends MixedComponent {
    Cpu(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
