/*
 * Starts a coroutine-style block through the internal f_2 entry points. If starting throws, it
 * resumes the completion with the failure and then rethrows it. b takes a bare continuation block,
 * c first binds the block to a receiver and completion, and d is the default-argument form of c.
 */
package ea;

import h9.m_2;
import h9.n_2;
import h9.t_2;

import j9.d_2;

import kotlinx.coroutines.internal.f_2;

import app.functional.l_2;
import app.functional.p_2;

public abstract class a_2 {
    // Resumes the completion with the failure, then rethrows it
    private static final void dispatcherFailure(d_2 completion, Throwable error) {
        completion.a(m_2.a(n_2.a(error)));
        // sneakyThrow rethrows any Throwable, checked ones included, without a throws clause, so
        // this call never returns normally.
        throw sneakyThrow(error);
    }

    public static final void b(d_2 block, d_2 completion) {
        try {
            f_2.c(k9.b_2.b(block), m_2.a(t_2.a), null, 2, null);
        } catch (Throwable error) {
            dispatcherFailure(completion, error);
        }
    }

    public static final void c(p_2 block, Object receiver, d_2 completion, l_2 onCancellation) {
        try {
            f_2.b(k9.b_2.b(k9.b_2.a(block, receiver, completion)), m_2.a(t_2.a), onCancellation);
        } catch (Throwable error) {
            dispatcherFailure(completion, error);
        }
    }

    // Default-argument overload: bit 4 of the mask drops the cancellation handler
    public static void d(p_2 block, Object receiver, d_2 completion, l_2 onCancellation, int mask, Object unused) {
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        c(block, receiver, completion, onCancellation);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
