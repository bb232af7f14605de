package xtrace.profile;

public final class Cpu extends MixedComponent {
    Cpu(Component2 parent, long id) {
        super(parent, id);
    }
}
