/*
 * Adds nothing to MixedComponent; ProfileBuilder fills it from RpcExecStmt lines.
 */
package xtrace.profile;

public final class LoopComponent extends MixedComponent {

    LoopComponent(ProfileComponent parent, long id) {
        super(parent, id);
    }
} // LoopComponent
