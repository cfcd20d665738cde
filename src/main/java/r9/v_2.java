package r9;

/**
 * Subtype of kotlin.Function that declares no members of its own.
 */
public interface v_2 extends kotlin.Function {
}
