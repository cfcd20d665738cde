package r9;

/**
 * Subtype of h9.Function that declares no members of its own.
 */
public interface u_2 extends h9.Function {
}
