/*
 * Writes one element of any type to an Appendable, converting it through the transform when one is
 * given and otherwise by its runtime type.
 */
package app.text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

abstract class AppendableKt {
    /**
     * Appends <var>element</var> to the [Appendable]. If given, uses [transform] function to transform it into [CharSequence].
     */
    public static void appendElement(Appendable appendable, Object element, Function1 transform) throws IOException {
        Intrinsics.checkNotNullParameter(appendable, "<this>");
        CharSequence sequence;
        if (transform != null) {
            sequence = (CharSequence) transform.invoke(element);
        } else if (element != null ? !(element instanceof CharSequence) : false) {
            // Characters are appended as a single char rather than as a string.
            if (element instanceof Character) {
                appendable.append(((Character) element).charValue());
                return;
            }

            sequence = String.valueOf(element);
        } else {
            // Null or any CharSequence lands here; Appendable.append writes "null" for a null
            // sequence.
            sequence = (CharSequence) element;
        }

        appendable.append(sequence);
    }
}
