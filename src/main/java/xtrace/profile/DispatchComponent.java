package xtrace.profile;

/**
 * Component that receives SortUnmapLine entries. All of its behaviour comes from MixedComponent.
 */
public final class DispatchComponent extends MixedComponent {
    DispatchComponent(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
