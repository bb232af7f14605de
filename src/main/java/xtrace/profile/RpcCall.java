/*
 * A MixedComponent subtype whose only addition is its parent-and-id constructor.
 */
package xtrace.profile;

public final class RpcCall extends MixedComponent {
    RpcCall(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
