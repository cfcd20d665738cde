/*
 * Function type whose method i takes no arguments and returns an Object.
 */
package r9;

public interface a_2 extends kotlin.Function {
    Object i();
}
