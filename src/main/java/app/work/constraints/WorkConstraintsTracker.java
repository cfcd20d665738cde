/*
 * Combines seven constraint trackers, built over the application context and one task executor,
 * and reports which work ids have every constraint met. d gives each tracker the work list, and
 * the trackers report back through a and b. a keeps only the ids for which c finds no constraining
 * tracker and passes those to the callback, while b forwards its ids unchanged. One lock guards
 * every entry point, and because Java monitors are reentrant, a can call c while holding it.
 */
package app.work.constraints;

import android.content.Context;

import b1.j_2;

import g1.e_2;
import g1.f_2;
import g1.g_2;
import g1.h_2;

import java.util.ArrayList;
import java.util.List;

/** Manages a set of {@link g1.c_2}s and reports the work whose constraints are all met. */
public class WorkConstraintsTracker implements g1.c_2.a_2 {

    private static final String TAG = j_2.f("WorkConstraintsTracker");

    private final WorkConstraintsCallback callback;
    private final g1.c_2[] trackers;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
             l1.a_2 taskExecutor,
             WorkConstraintsCallback callback) {
        // Trackers get the application context, so none of them keeps the caller's possibly
        // shorter-lived context.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        trackers =
                new g1.c_2[] {
                        new g1.a_2(appContext, taskExecutor),
                        new g1.b_2(appContext, taskExecutor),
                        new h_2(appContext, taskExecutor),
                        new g1.d_2(appContext, taskExecutor),
                        new g_2(appContext, taskExecutor),
                        new f_2(appContext, taskExecutor),
                        new e_2(appContext, taskExecutor)
                };
        lock = new Object();
    }

    @Override
    public void a( List workSpecIds) {
        synchronized (lock) {
            List<String> unconstrainedWorkSpecIds = new ArrayList<>();
            // Unchecked cast: an element that is not a String throws ClassCastException. An empty
            // input still reaches the callback, as an empty list.
            for (String workSpecId : (List<String>) workSpecIds) {
                boolean notConstrained = c(workSpecId);
                if (notConstrained) {
                    j_2.c().a(TAG, String.format("Constraints met for %s", workSpecId));
                    unconstrainedWorkSpecIds.add(workSpecId);
                }
            }
            if (callback != null) {
                callback.onAllConstraintsMet(unconstrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void b( List workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    // Returns false as soon as one tracker reports the work as constrained
    public boolean c( String workSpecId) {
        synchronized (lock) {
            // Trackers are checked in array order, so the first one whose d returns true is the
            // one named in the log.
            for (g1.c_2 tracker : trackers) {
                if (tracker.d(workSpecId)) {
                    j_2.c().a(
                            TAG,
                            String.format(
                                    "Work %s constrained by %s", workSpecId, tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void d( Iterable allWork) {
        synchronized (lock) {
            for (g1.c_2 tracker : trackers) {
                tracker.g(null);
            }

            for (g1.c_2 tracker : trackers) {
                tracker.e(allWork);
            }

            // This tracker is passed to each g only after every tracker has received the work, and
            // null is passed to g before that.
            for (g1.c_2 tracker : trackers) {
                tracker.g(this);
            }
        }
    }

    public void e() {
        synchronized (lock) {
            for (g1.c_2 tracker : trackers) {
                tracker.f();
            }
        }
    }
}
