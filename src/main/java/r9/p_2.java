/*
 * Function type whose method g takes two Object arguments and returns an Object.
 */
package r9;

public interface p_2 extends kotlin.Function {
    Object g(Object first, Object second);
}
