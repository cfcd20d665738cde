/*
 * Holds three integer resource ids as compile-time constants.
 */
package app.resources.ids;

public abstract class IdResources {
    public static final int resourceIdA = 2131362056;
    public static final int resourceIdB = 2131362357;
    public static final int resourceIdC = 2131362550;
}
