package r9;

/**
 * Subtype of kotlin.Function that declares no members of its own.
 */
public interface s_2 extends kotlin.Function {
}
