/*
 * One-argument function that returns its line unchanged; the shared INSTANCE serves IndentKt
 * whenever no prefix is to be added.
 */
package app.text;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdentityLine extends Lambda implements Function1 {
    public static final IdentityLine INSTANCE = new IdentityLine();

    IdentityLine() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "line");
        return it;
    }

    /**
     * Casts, so a non-String argument throws ClassCastException.
     */
    @Override
    public Object invoke(Object line) {
        return this.invoke((String) line);
    }
}
