/*
 * Adds nothing to MixedComponent; ProfileBuilder fills it from RpcCallStmt lines.
 */
package xtrace.profile;

public final class CallComponent extends MixedComponent {
    CallComponent(ProfileComponent parent, long id) {
        super(parent, id);
    }
}
