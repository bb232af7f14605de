package xtrace.profile;

/**
 * Component that receives RpcCallStmt entries. All of its behaviour comes from MixedComponent.
 */
public final class CallComponent extends MixedComponent {
    CallComponent(Component2 superc, long idXOR) {
        super(superc, idXOR);
    }
}
