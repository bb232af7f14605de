/*
 * Adds nothing to MixedComponent; ProfileBuilder fills it from ParseLine lines.
 */
package xtrace.profile;

public final class ChainComponent extends MixedComponent {
    ChainComponent(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
