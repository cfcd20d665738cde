/*
 * Function type whose method f takes three Object arguments and returns an Object.
 */
package r9;

public interface q_2 extends kotlin.Function {
    Object f(Object first, Object second, Object third);
}
