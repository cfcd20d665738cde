/*
 * Runs a two-argument block on the calling thread instead of dispatching it. a hands the outcome
 * to the completion, while b hands it to a scope through c0 and returns a value, a rethrown
 * failure or the suspended marker.
 */
package ea;

import h9.m_2;
import h9.n_2;

import j9.d_2;
import j9.g_2;

import kotlinx.coroutines.internal.d0_2;
import kotlinx.coroutines.internal.y_2;

import l9.h_2;

import app.functional.p_2;

import kotlinx.v_2;

import z9.o1_2;

public abstract class b_2 {
    public static final void a(p_2 block, Object receiver, d_2 completion) {
        d_2 probed = h_2.a(completion);
        Object result;
        try {
            g_2 context = completion.getContext();
            // Context-bound state is swapped in before the block runs and restored in finally,
            // even when the block throws.
            Object oldValue = d0_2.c(context, null);
            try {
                result = ((p_2) v_2.a(block, 2)).g(receiver, probed);
            } finally {
                d0_2.a(context, oldValue);
            }
        } catch (Throwable error) {
            probed.a(m_2.a(n_2.a(error)));
            return;
        }
        // A suspended block resumes the completion by itself
        if (result == k9.b_2.c()) {
            return;
        }
        probed.a(m_2.a(result));
    }

    public static final Object b(y_2 scope, Object receiver, p_2 block) {
        Object result;
        try {
            result = ((p_2) v_2.a(block, 2)).g(receiver, scope);
        } catch (Throwable error) {
            // A thrown error is wrapped like a failed result so that c0 handles it; if c0 keeps it
            // as a z9.v_2, its field a is rethrown.
            result = new z9.v_2(error, false, 2, null);
        }
        if (result != k9.b_2.c()) {
            Object state = scope.c0(result);
            // When c0 returns o1_2.b, b returns the suspended marker, the same as when the block
            // itself suspends.
            if (state != o1_2.b) {
                if (state instanceof z9.v_2) {
                    throw sneakyThrow(((z9.v_2) state).a);
                }
                return o1_2.h(state);
            }
        }
        return k9.b_2.c();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
