package app.work.constraints;

import java.util.List;

/** Callback to respond to changes in state for Constraints. */
public interface WorkConstraintsCallback {

    /**
     * Called with the ids of the work whose constraints are all met.
     *
     * @param workSpecIds the work ids
     */
    void onAllConstraintsMet( List workSpecIds);

    /**
     * Called with the ids of the work whose constraints are not met.
     *
     * @param workSpecIds the work ids
     */
    void onAllConstraintsNotMet(List workSpecIds);
}
