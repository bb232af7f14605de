package xtrace.profile;

/**
 * Component that receives SortUnmapLine entries. All of its behaviour comes from MixedComponent.
 */
public final class DispatchComponent extends MixedComponent {
    DispatchComponent(ProfileComponent parentc, long idXOR) {
        super(parentc, idXOR);
    }
}
