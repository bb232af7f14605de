/*
 * A MixedComponent with no additions, which createComponent builds for its own id type.
 */
package xtrace.profile;

public final class CompleteComponent extends MixedComponent {
	CompleteComponent(ProfileComponent parent, long id) {
		super(parent, id);
	}
}
