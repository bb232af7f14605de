package xtrace.profile;

/**
 * Component that receives RpcExecStmt entries. All of its behaviour comes from MixedComponent.
 */
public final class LoopComponent extends MixedComponent {

    LoopComponent(Component2 userScope, long idXOR) {
        super(userScope, idXOR);
    }
} // LoopComponent
