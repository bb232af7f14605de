package xtrace.profile;

/**
 * Component that receives RpcCallStmt entries. All of its behaviour comes from MixedComponent.
 */
public final class CallComponent extends MixedComponent {
    CallComponent(ProfileComponent superc, long idXOR) {
        super(superc, idXOR);
    }
}
