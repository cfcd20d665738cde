/*
 * Loads the group list for a SelectGroupFragment. runInBackground stores the fragment's
 * collectGroups result in the shared groupsRef holder, and onComplete reads that holder to build a
 * GroupInfoAdapter wired to the host activity. It then sets the adapter on the fragment's list
 * view. The holder is what carries the list from one step to the other. setLoading shows or hides
 * the progress bar only while the fragment has an activity and is added.
 */
package app.contacts2;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.SelectContactForSendActivity;

import app.contacts.GroupInfoAdapter;
import app.util.BackgroundWorker;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class GroupLoadTask extends BackgroundWorker {
    GroupLoadTask(final Ref.ObjectRef groupsRef, final SelectGroupFragment fragment) {
        this.groupsRef = groupsRef;
        this.fragment = fragment;
    }

    final Ref.ObjectRef groupsRef;
    final SelectGroupFragment fragment;
    @Override
    public void runInBackground() {
        groupsRef.element = fragment.collectGroups();
    }

    @Override
    public void onComplete() {
        try {
            // An empty list leaves no adapter set, but the finally block still calls
            // updateEmptyState, which then shows the empty view.
            if (((ArrayList<?>) groupsRef.element).size() <= 0) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            Intrinsics.checkNotNull(activity);
            GroupInfoAdapter adapter = new GroupInfoAdapter(activity, (ArrayList) groupsRef.element);
            // The host activity must be a SelectContactForSendActivity; otherwise the cast throws,
            // and the catch below only prints the error.
            adapter.setCallback((SelectContactForSendActivity) fragment.getActivity());
            adapter.setProgressListener((SelectContactForSendActivity) fragment.getActivity());
            ListView view = fragment.getListView();
            Intrinsics.checkNotNull(view);
            view.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fragment.updateEmptyState();  // Always executed, regardless of exception
        }
    }

    @Override
    public void setLoading(boolean isLoading ) {
        // Does nothing while the fragment has no activity or is not added.
        if (fragment.getActivity() == null) {
            return;
        }

        if (fragment.isAdded()) {
            if (isLoading) {
               fragment.getRootView().findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
            } else {
                fragment.getRootView().findViewById(R.id.progressBar1).setVisibility(View.GONE);
            }
        }
    }
}
