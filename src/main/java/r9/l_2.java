/*
 * Function type whose method m maps one Object argument to an Object.
 */
package r9;

public interface l_2 extends kotlin.Function {
    Object m(Object arg);
}
