/*
 * Lists the groups a message can be sent to. onCreateView inflates the layout and gets the
 * SmsDatabase instance. onViewCreated finds the empty view and the list, then calls loadGroups,
 * which hands a fresh holder and this fragment to GroupLoadTask. That task calls collectGroups for
 * the entries, sets the adapter and calls updateEmptyState. collectGroups puts a Favourites entry
 * first when the database has favourites, then each stored group name, and then, when
 * pref_system_group is on, the device contact groups from loadSystemGroups.
 */
package app.contacts2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import crazy.pradeep.multismssender.R;

import app.model.ContactEntry;
import app.sms.database.SmsDatabase;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.SmsConstants;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SelectGroupFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_choose_group_for_send, container, false);
        // groupStore must be set before collectGroups runs, and checkNotNull there enforces this.
        groupStore = SmsDatabase.getInstance(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = rootView.findViewById(R.id.empty_view); // Get the emptyView
        listView = rootView.findViewById(R.id.listview_contact);

        loadGroups();
    }

    /**
     * The projection's order (id, title, account name) is what the column indices 0, 2 and 1 below
     * rely on. Rows with a null title are skipped and the other titles are trimmed. Any failure is
     * printed and recorded, and the entries read so far are still returned.
     */
    private ArrayList<ContactEntry> loadSystemGroups() {
        ArrayList<ContactEntry> systemGroups = new ArrayList<>();
        Cursor systemGroupsCursor = null;
        try {
            systemGroupsCursor = requireContext().getContentResolver().query(
                    ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, "account_name"},
                    ContactsContract.Groups.DELETED + "=0",
                    null,
                    null
            );

            try {
                if (systemGroupsCursor != null) {

                    while (systemGroupsCursor.moveToNext()) {
                        long id = systemGroupsCursor.getLong(0);
                        String accountName = systemGroupsCursor.getString(2);
                        String title = systemGroupsCursor.getString(1);
                        // leave out the "My Contacts" system group
                        if(title!=null && !title.equalsIgnoreCase("My Contacts")){
                            title=title.trim();
                            systemGroups.add(new ContactEntry(id, title, accountName));
                        }
                    }
                }
            } finally {
                // The inner finally closes the cursor even when reading a row throws.
                if (systemGroupsCursor != null) {
                    systemGroupsCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }

        return systemGroups;
    }

    private void loadGroups() {
        Ref.ObjectRef groupsRef = new Ref.ObjectRef();
        // Starts as an empty list, so the holder is never null before the task replaces it.
        groupsRef.element = new ArrayList<>();

        GroupLoadTask task = new GroupLoadTask(groupsRef,this);

        // Launch the background task
        task.execute();
    }

    ArrayList<ContactEntry> collectGroups() {
        ArrayList<ContactEntry> groupsList = new ArrayList<>();

        // Load favorites
        SmsDatabase groupDB = this.groupStore;
        Intrinsics.checkNotNull(groupDB);
        Cursor favoritesCursor = groupDB.getFavourites();
        // Only whether favourites exist matters: a single entry with id -1 stands for all of them,
        // and the cursor is closed either way.
        if (favoritesCursor != null && favoritesCursor.getCount() != 0) {
            String favouritesName = SmsConstants.Companion.getFavouritesName();

            groupsList.add(new ContactEntry(-1L, favouritesName, null));
        }
        if (favoritesCursor != null) {
            favoritesCursor.close();
        }

        // Load other groups
        ArrayList<String> groupsFromDB = groupDB.getGroupNamesList();
        Iterator<String> it = groupsFromDB.iterator();

        while(it.hasNext()) {
            String groupName = it.next();
            Intrinsics.checkNotNullExpressionValue(groupName, "groupName");

            // Stored groups also get id -1 and a null account; only system groups carry a row id
            // and an account name.
            groupsList.add(new ContactEntry(-1L, groupName, null));

        }

        // Without an activity, requireActivity would throw, so system groups are just skipped.
        if (getActivity() != null) {
            Context applicationContext = requireActivity().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "requireActivity().applicationContext");
            SharedPreferences defaultPrefs = PrefsHelper.INSTANCE.getDefaultPrefs(applicationContext);
            // Treated as false when the setting has never been stored.
            boolean showSystemGroups = defaultPrefs.getBoolean("pref_system_group", false);

            if (showSystemGroups) {
                groupsList.addAll(loadSystemGroups());
            }
        }

        Log.e("TAG", "getGroupInfo: " + groupsList.size());
        return groupsList;
    }

    /**
     * Read by GroupLoadTask; listView is null until onViewCreated runs.
     */
    ListView getListView() {
        return listView;
    }

    View getRootView() {
        return rootView;
    }

    private TextView emptyView;
    private View rootView;
    private ListView listView;
    private SmsDatabase groupStore;

    // Updates the visibility of empty view based on list state
    void updateEmptyState() {
        // always restore the default message
        String message="No Groups or Favorites found.\n(To show system groups enable from Setting)";
        emptyView.setText(message);

        // A list view with no adapter reports a count of 0, so the empty view also shows when
        // GroupLoadTask set no adapter.
        if (listView.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE); // Show empty view if no groups
        } else {
            emptyView.setVisibility(View.GONE); // Hide empty view if groups are present
        }
    }

}
