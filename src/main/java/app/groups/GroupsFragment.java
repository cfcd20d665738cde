/*
 * Loads group names from SmsDatabase, builds one GroupHeader per name with its members, maps each
 * header to its children from GroupRepository, and binds both collections to an ExpandableListView
 * through a GroupListAdapter. The layout is inflated in onCreateView, and bindViews then finds the
 * list, button and progress bar that LoadCallback later reads. ensureLoaded guards each load with
 * the isLoading flag, which is cleared only when LoadCallback.onComplete ends. The index of the
 * group to reopen sits in a static field, so every instance of the fragment shares it.
 */
package app.groups;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import crazy.pradeep.multismssender.R;

import app.contacts.GroupListAdapter;
import app.model.GroupHeader;
import app.repository.GroupRepository;
import app.sms.database.SmsDatabase;
import app.ui.click.GroupClickListener;
import app.util.AppUtils;
import app.util.BackgroundWorker;
import app.util.SmsConstants;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows saved groups in an expandable list with their members as children; loading is started from
 * onViewCreated and onResume.
 */
public final class GroupsFragment extends Fragment {
    /**
     * Single holder for the static expandedGroup accessors, built through the marker constructor
     * with a null argument.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Index of the group to reopen after a load, or -1 for none; being static, it is shared by all
     * instances.
     */
    private static int expandedGroup = -1;
    private View rootView;
    private ExpandableListView groupListView;
    private FloatingActionButton addButton;
    private List<GroupHeader> groupHeaders;
    private HashMap childMap;
    private ProgressBar progressBar;
    private boolean isLoading;
    private GroupClickListener addClickListener;
    private List groupItems;

    /**
     * One worker per fragment; ensureLoaded reuses it for every load.
     */
    private final LoadCallback loadCallback = new LoadCallback();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_groups, container, false);
        // Each new view starts with an empty groupItems list; loading never reads or fills it.
        groupItems = new ArrayList<>();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a reload each time onResume runs; the request is ignored while an earlier load is
        // still running.
        ensureLoaded();
    }

    /**
     * Initializes the Add Button onCLick method
     */
    private void initAddButton() {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // The same listener goes to the add button here and to the adapter in onComplete, so both
        // share one instance.
        addClickListener = new GroupClickListener(activity, this);
        assert addButton != null;
        addButton.setOnClickListener(addClickListener);
    }

    /**
     * Called from LoadCallback.runInBackground; it replaces groupHeaders and childMap with fresh
     * collections, so a reload never adds to the previous result.
     */
    private void loadGroups() {
        SmsConstants smsConstants = new SmsConstants();
        groupHeaders = new ArrayList<>();
        Intrinsics.checkNotNull(groupHeaders);
        groupHeaders.clear();
        childMap = new HashMap<>();
        Intrinsics.checkNotNull(childMap);
        childMap.clear();
        Cursor cursor = null;
        try {
            SmsDatabase smsDatabase = SmsDatabase.getInstance(getActivity());
            Intrinsics.checkNotNull(smsDatabase);
            cursor = smsDatabase.getGroupNames();
            Intrinsics.checkNotNull(cursor);

            // moveToFirst returns false on an empty result, which leaves both collections empty so
            // the empty view shows.
            if (cursor.moveToFirst()) {
                do {
                    String groupName = cursor.getString(cursor.getColumnIndex(smsConstants.getGroupNameKey()));
                    GroupHeader groupHeader = new GroupHeader();
                    groupHeader.setName(groupName);
                    // Members and children come from two separate GroupRepository calls per name,
                    // each given the same database and group name.
                    groupHeader.setMembers(GroupRepository.INSTANCE.getGroupMembers(smsDatabase, groupName));

                    // Ensure childMap and groupHeaders are not null
                    Intrinsics.checkNotNull(childMap);
                    // The header object is the map key, so the adapter finds a group's children by
                    // the same instance it holds in groupHeaders.
                    childMap.put(groupHeader, GroupRepository.INSTANCE.getChildren(smsDatabase, groupName));

                    Intrinsics.checkNotNull(groupHeaders);
                    groupHeaders.add(groupHeader);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure stops the loop but keeps the groups read so far; the logged sizes show how
            // many rows got through.
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage("prepareList: listDataHeader:" +
                    (groupHeaders != null ? groupHeaders.size() : null) +
                    " listDataChildHistory:" +
                    (childMap != null ? childMap.size() : null) +
                    " = " + e.getMessage());
        } finally {
            // The cursor is closed even when reading fails; it is null only if getGroupNames was
            // never reached or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void setGroupItems(List groupItems) {
        this.groupItems = groupItems;
    }

    public final List getGroupItems() {
        return groupItems;
    }

    /**
     * Starts a load only when none is running; calls made while isLoading is true are dropped, not
     * queued.
     */
    public final Unit ensureLoaded() {
        if (!isLoading) {
            isLoading = true;
            loadCallback.execute();
        }
        return Unit.INSTANCE;
    }

    public final ExpandableListView getGroupListView() {
        return groupListView;
    }

    public final List<GroupHeader> getGroupHeaders() {
        return groupHeaders;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // If this load is still running when onResume follows, that call to ensureLoaded is
        // ignored.
        bindViews();
        ensureLoaded();
    }

    public void bindViews() {
        assert rootView != null;
        groupListView = (ExpandableListView) rootView.findViewById(R.id.grouplistview);
        assert rootView != null;
        addButton = (FloatingActionButton) rootView.findViewById(R.id.btn_add_group);
        assert rootView != null;
        progressBar = (ProgressBar) rootView.findViewById(R.id.history_progressbar);
        initAddButton();
    }

    /**
     * runInBackground fills the collections and onComplete turns them into an adapter and clears
     * the loading flag.
     */
    private final class LoadCallback extends BackgroundWorker {
        @Override
        public void runInBackground() {
            try {
                // loadGroups already catches its own exceptions; this catch only prints what
                // escapes it.
                loadGroups();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
            try {
                assert progressBar != null;
                progressBar.setVisibility(View.GONE);
                FragmentActivity activity = getActivity();
                assert activity != null;

                assert groupHeaders != null;
                assert childMap != null;
                assert addClickListener != null;

                // A new adapter is built for every load, so the list is rebuilt from the fresh
                // collections.
                GroupListAdapter adapter = new GroupListAdapter(activity, groupHeaders, childMap, addClickListener);
                if (groupListView != null) {
                    groupListView.setAdapter(adapter);
                }

                // The stored index is expanded only if it still fits: with expandedGroup 3 and two
                // groups loaded, nothing expands and the value stays 3.
                if (companion.getExpandedGroup() != -1 && companion.getExpandedGroup() < adapter.getGroupCount()) {
                    if (groupListView != null) {
                        groupListView.expandGroup(companion.getExpandedGroup());
                    }
                }

                if (groupListView != null) {
                    assert rootView != null;
                    // With the empty view attached, an empty groupHeaders list shows empty_view in
                    // place of a blank list.
                    groupListView.setEmptyView(rootView.findViewById(R.id.empty_view));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so a failure while binding still lets the next ensureLoaded
                // start a load.
                isLoading = false;
            }
        }

        @Override
        public void setLoading(boolean status) {
            if (status) {
                assert progressBar != null;
                progressBar.setVisibility(View.VISIBLE);
            } else {
                assert progressBar != null;
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static accessors for expandedGroup, read by onComplete to decide which group to expand.
     */
    public static final class Companion {
        private Companion() {
        }

        public final int getExpandedGroup() {
            return GroupsFragment.expandedGroup;
        }

        public final void setExpandedGroup(int group) {
            GroupsFragment.expandedGroup = group;
        }

        /**
         * Delegates to the private constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
