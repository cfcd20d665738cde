package work.constraints;

import android.content.Context;

import constraints.ConstraintListener;

import logging.LogHelper;

import tasks.TaskRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A class to help track changes that should trigger the constraint state to change.
 */
public abstract class ConstraintTracker<T> {
    private static final String TAG = LogHelper.createTag("ConstraintTracker");

    protected final Context appContext;

    private final Object lock = new Object();
    // ConstraintListeners currently being tracked
    private final Set<ConstraintListener> listeners = new LinkedHashSet<>();
    // Cached state of the system
    T currentState;
    protected final TaskRunner taskExecutor;

    ConstraintTracker(Context appContext, TaskRunner taskExecutor) {
        // Always stores the application context, whatever context is passed in.
        this.appContext = appContext.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /** Adds a {@link ConstraintListener}. */
    public void addListener(ConstraintListener listener) {
        synchronized(lock) {
            // A listener that was already added is ignored and gets no second callback. Listeners
            // are notified in insertion order.
            if (listeners.add(listener)) {
                // Only the first listener reads the initial state and starts tracking.
                // removeListener stops tracking when the last listener leaves.
                if (listeners.size() == 1) {
                    currentState = readInitialState();
                    LogHelper.get().log(TAG,
                            String.format("%s: initial state = %s", getClass().getSimpleName(), currentState));
                    onTrackingStarted();
                }
                // Always send the current state when addListener is called
                listener.onConstraintChanged(currentState);
            }
        }
    }

    /** Removes a {@link ConstraintListener}. */
    public void removeListener(ConstraintListener listener) {
        synchronized (lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                onTrackingStopped();
            }
        }
    }

    /** Sets the cached state to {@code newState}. */
    public void setState(final T newState) {
        synchronized (lock) {
            // Skips identical references and equal values. A null newState replacing a non-null
            // state counts as a change.
            if (currentState != newState && (currentState == null || !currentState.equals(newState))) {
                currentState = newState;

                // Copied under the lock, so later adds or removes do not change this dispatch.
                final List<ConstraintListener> listenersList = new ArrayList<>(listeners);
                taskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ConstraintListener listener : listenersList) {
                            // Reads currentState when the task runs, which may be a state set
                            // after newState.
                            listener.onConstraintChanged(currentState);
                        }
                    }
                });
            }
        }
    }

    /** @return The initial state of the system. */
    public abstract T readInitialState();

    /** Starts tracking the constraint. */
    public abstract void onTrackingStarted();

    /** Stops tracking for the constraint. */
    public abstract void onTrackingStopped();
}
