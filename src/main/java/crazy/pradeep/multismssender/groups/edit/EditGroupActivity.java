/*
 * Lets the user edit one existing SMS contact group, chosen by the "gName" intent extra: rename
 * it, add members by hand, open the import or phone-contact screens, and browse, filter, edit or
 * delete its members. One screen holds two panels, and switchTab swaps between them. Opening the
 * member panel calls reloadMembers, which empties both lists and, 200 ms later, loads the group's
 * rows from the database through GroupRepository. allMembers holds the full loaded set and
 * displayedMembers holds what the adapter shows; the search filter refills displayedMembers from
 * allMembers, and a delete removes the row from both. List updates are posted to the main looper,
 * while the rename's database call goes through a BackgroundWorker.
 */
package crazy.pradeep.multismssender.groups.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.imp_contact.ImportContactsActivity;

import app.groups2.GroupMemberAdapter;
import app.callback.BooleanCallback;
import app.sms.database.SmsDatabase;
import dialog2.DialogUtils;
import dialog2.EditMemberDialog;
import app.repository.GroupRepository;
import app.model.GroupContact;
import app.util.AppUtils;
import app.util.BackgroundWorker;
import app.util.PhoneValidator;
import app.util.SmsConstants;
import app.util.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every tappable view, with onClick branching on view id, and as
 * the adapter's member-click listener, which opens the Edit/Delete dialog.
 */
public final class EditGroupActivity extends AppCompatActivity implements View.OnClickListener, GroupMemberAdapter.OnMemberClickListener {

    private Activity activity;
    private LinearLayout layoutUpdate;
    private TextView editNameLabel;
    private EditText groupNameEdit;
    private TextInputLayout layoutName;
    private TextInputLayout layoutMobile;
    private EditText memberNameEdit;
    private EditText memberMobileEdit;

    private RecyclerView membersRecycler;
    private TextInputLayout layoutGroupName;
    private EditText searchContactEdit;
    private TextView errorView;
    private SmsDatabase database;
    private GroupMemberAdapter membersAdapter;
    /**
     * Backing list for the adapter, holding either all members or the current search subset. It
     * stays null until the member panel is first opened, which is why filterContacts checks it.
     */
    private List<GroupContact> displayedMembers;
    /**
     * Every member loaded for the group and the source that each search filters from. Each reload
     * replaces it with a new list.
     */
    private List<GroupContact> allMembers;
    /**
     * Group key passed to every database call and to the child screens. A rename changes it once
     * validation passes, before the background rename has finished.
     */
    private String groupName;
    /**
     * Shared by the member name, member mobile and group name fields, so typing in any of them
     * removes stale validation messages from all three.
     */
    private final TextWatcher clearErrorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            clearErrors();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_group_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.activity = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The group named here is the one every later query, insert and rename works on.
            this.groupName = extras.getString("gName");
        } else {
            finish();
        }
        initViews();
        showGroupName();
        // Runs the add/edit tab's click handling so the screen opens on that panel. Members are
        // not loaded until the members tab is tapped.
        onClick(findViewById(R.id.textview_add_edit));
    }

    /**
     * Clears the search box first, so the reloaded list is shown unfiltered. It swaps in fresh
     * empty lists before loadMembers fills them.
     */
    private synchronized void reloadMembers() {
        searchContactEdit.setText("");
        this.allMembers = new ArrayList<>();
        this.displayedMembers = new ArrayList<>();
        // Posted on the main looper with a 200 ms delay, so the load and the adapter rebuild run
        // on the UI thread.
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> loadMembers( EditGroupActivity.this), 200L);
    }

    private void initViews() {
        this.database = SmsDatabase.getInstance(this);
        this.layoutUpdate = (LinearLayout) findViewById(R.id.lyUpdate);
        this.editNameLabel = (TextView) findViewById(R.id.tvEditName);
        this.groupNameEdit = (EditText) findViewById(R.id.ed_group_name);
        TextView save = (TextView) findViewById(R.id.tvSaveName);
        TextView cancel = (TextView) findViewById(R.id.tvCancel);
        this.errorView = (TextView) findViewById(R.id.tvGerror);
        this.layoutMobile = (TextInputLayout) findViewById(R.id.lyr_mobile);
        this.layoutName = (TextInputLayout) findViewById(R.id.lyr_name);
        this.layoutGroupName = (TextInputLayout) findViewById(R.id.lyr_group_name);
        this.memberNameEdit = findViewById(R.id.ed_member_name);
        this.memberMobileEdit = findViewById(R.id.ed_member_mobile);
        this.searchContactEdit = findViewById(R.id.ed_search_contact);
        membersRecycler = findViewById(R.id.recycler_view_group_members);
        membersRecycler.setLayoutManager(new LinearLayoutManager(this));
        memberNameEdit.addTextChangedListener(clearErrorWatcher);
        memberMobileEdit.addTextChangedListener(clearErrorWatcher);
        groupNameEdit.addTextChangedListener(clearErrorWatcher);
        editNameLabel.setOnClickListener(this);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
        findViewById(R.id.btnAddMember).setOnClickListener(this);
        findViewById(R.id.tv_add_From_phone).setOnClickListener(this);
        findViewById(R.id.textview_members).setOnClickListener(this);
        findViewById(R.id.textview_add_edit).setOnClickListener(this);
        findViewById(R.id.tvImpContact).setOnClickListener(this);


        // Each text change schedules its own filter run 200 ms later, using the text as it was at
        // that change. Earlier runs are not cancelled, so runs happen in the order they were
        // scheduled.
        searchContactEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    // Names are lower-cased before matching, so the lowered search text makes name
                    // matching case-insensitive. The same text is compared with the raw mobile
                    // number, so "98" matches a member whose number is "9876543210".
                    String searchText = charSequence.toString().toLowerCase(Locale.getDefault());
                    new Handler(Looper.getMainLooper())
                            .postDelayed(() -> filterContacts( EditGroupActivity.this, searchText), 200);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.INSTANCE.logCrashlyticsMessage("EditGroupActivity: " + e.getLocalizedMessage());
                }
            }

            // Matches members whose lower-cased name or whose mobile starts with the search text
            private void filterContacts( EditGroupActivity activity, String searchText) {

                // Null until reloadMembers has run, so typing before the member panel is opened
                // does nothing.
                if (activity.displayedMembers != null) {
                    Collection<GroupContact> source;
                    // Empty search text restores the full list; non-empty text keeps members whose
                    // name or number begins with it.
                    if (searchText.length() > 0) {
                        Log.e("TAG", searchText + " = " + activity.allMembers.size());
                        List<GroupContact> filteredList = new ArrayList<>();
                        for (GroupContact it : activity.allMembers) {
                            String contactName = it.getMemberName().toLowerCase(Locale.getDefault());
                            if (contactName.startsWith(searchText)) {
                                filteredList.add(it);
                            } else {
                                String mobile = it.getMemberNumber();
                                if (mobile.startsWith(searchText)) {
                                    filteredList.add(it);
                                }
                            }
                        }
                        // Cleared in place so the field keeps pointing at the same list object,
                        // which is then refilled from the chosen source.
                        activity.displayedMembers.clear();
                        source = filteredList;
                    } else {
                        activity.displayedMembers.clear();
                        source = activity.allMembers;
                    }
                    activity.displayedMembers.addAll(source);
                    // A new adapter is built after each filter rather than the old one being
                    // notified of the change.
                    activity.setupAdapter();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Starts with the group name read-only and the edit label showing.
        setEditMode(false);
    }

    /**
     * Resets the error state of all three input layouts and the group-name error text in one step,
     * so no earlier message survives a new attempt.
     */
    private void clearErrors() {
        this.layoutMobile.setError(null);
        this.layoutName.setError(null);
        this.layoutGroupName.setError(null);
        this.layoutName.setErrorEnabled(false);
        this.layoutMobile.setErrorEnabled(false);
        this.layoutGroupName.setErrorEnabled(false);
        this.errorView.setText("");
    }


    private void showGroupName() {
        this.groupNameEdit.setText(this.groupName);
    }

    /**
     * Makes a new adapter over displayedMembers on each call, attaches it, and reports every row
     * as inserted from index 0.
     */
    private void setupAdapter() {
        this.membersAdapter = new GroupMemberAdapter(this.displayedMembers, this);
        this.membersRecycler.setAdapter(this.membersAdapter);
        this.membersAdapter.notifyItemRangeInserted(0, this.displayedMembers.size());
    }

    /**
     * true shows the add/edit panel and gives its tab the button background; false shows the
     * member panel and highlights that tab instead.
     */
    private void switchTab(boolean editTab) {
        findViewById(R.id.lyAddEditGroup).setVisibility(editTab ? View.VISIBLE : View.GONE);
        findViewById(R.id.lyGroupMembers).setVisibility(editTab ? View.GONE : View.VISIBLE);
        findViewById(R.id.textview_add_edit).setBackgroundResource(editTab ? R.drawable.app_button_selector : R.color.lightGray1);
        findViewById(R.id.textview_members).setBackgroundResource(editTab ? R.color.lightGray1 : R.drawable.app_button_selector);
    }

    /**
     * Turns group-name editing on or off. Enabled shows the Save/Cancel row, hides the edit label,
     * makes the field focusable and shows the text in black; disabled reverses each of these and
     * shows the text in gray.
     */
    private void setEditMode(boolean enabled) {
        this.layoutUpdate.setVisibility(enabled ? View.VISIBLE : View.GONE);
        this.editNameLabel.setVisibility(enabled ? View.GONE : View.VISIBLE);
        this.groupNameEdit.setFocusable(enabled);
        this.groupNameEdit.setFocusableInTouchMode(enabled);
        this.groupNameEdit.setClickable(enabled);
        this.groupNameEdit.setEnabled(enabled);
        // Puts the caret after the last character, so further typing appends to the current name.
        this.groupNameEdit.setSelection(this.groupNameEdit.getText().length());
        this.groupNameEdit.setTextColor(UiUtils.getColorCompat(this, enabled ? R.color.black : R.color.gray));
    }

    /**
     * Static and given the activity explicitly, so the posted lambda reaches its fields through
     * the parameter. An empty result is treated as a missing group: an error toast is shown and
     * the activity finishes, though setupAdapter still runs afterwards.
     */
    private static void loadMembers(EditGroupActivity activity) {
        activity.allMembers.clear();
        activity.displayedMembers.clear();
        activity.allMembers.addAll(GroupRepository.INSTANCE.getChildren(activity.database, activity.groupName));
        activity.displayedMembers.addAll(activity.allMembers);
        if (activity.allMembers.size() == 0) {
            AppUtils.INSTANCE.showErrorToast(activity, "Group not exists.");
            activity.finish();
        }
        activity.setupAdapter();
    }

    /**
     * Linear search of allMembers by id, returning the position or -1. It lets a row removed from
     * the filtered list be found in the full list, where its index can differ.
     */
    private final int findMemberIndex(GroupContact contact) {
        List<GroupContact> members = this.allMembers;
        int index = 0;
        for (GroupContact it : members) {
            if (contact.getId() == it.getId()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Case-insensitive prefix test. regionMatches returns false when the prefix is longer than the
     * text, so text "Fav" against prefix "Favour" gives false.
     */
    private static boolean startsWithIgnoreCase(String text, String prefix) {
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /**
     * Exposed so the member dialog callbacks can reach the same database instance.
     */
    public final SmsDatabase getDatabase() {
        return this.database;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {
        // Set by branches that need focus moved after handling; applied once at the end of
        // onClick.
        View focusView = null;
        switch (view.getId()) {
            // Checks run in order and only the first failure is shown. A mobile of 6 characters or
            // fewer is rejected, so "123456" fails while "1234567" passes. The last check rejects
            // a name and mobile pair that isDuplicate-checks against the current group.
            case R.id.btnAddMember:
                clearErrors();
                String name = memberNameEdit.getText().toString().trim();
                String mobile = memberMobileEdit.getText().toString().trim();

                boolean noError = true;
                if (TextUtils.isEmpty(name)) {
                    PhoneValidator.INSTANCE.showError(this.layoutName, "Please enter name");
                    noError = false;
                } else if (TextUtils.isEmpty(mobile)) {
                    PhoneValidator.INSTANCE.showError(this.layoutMobile, "Please enter Mobile");
                    noError = false;
                } else if (mobile.length() <= 6) {
                    PhoneValidator.INSTANCE.showError(this.layoutMobile, "Enter valid mobile number");
                    noError = false;
                } else if (!this.database.isNotInGroup(this.groupName, name, mobile)) {
                    PhoneValidator.INSTANCE.showError(this.layoutMobile, "This user already in " + this.groupName + " group");
                    noError = false;
                }

                if (noError) {
                    // Written straight to the database; the member list picks up the new row the
                    // next time the members tab reloads it.
                    this.database.insertGroupMember(this.groupName, name, mobile);
                    memberMobileEdit.setText("");
                    memberNameEdit.setText("");
                    AppUtils.INSTANCE.showSuccessToast(this, "Contact Added Successfully");
                    // After a successful add, the cursor returns to the name field ready for the
                    // next entry.
                    focusView = memberNameEdit;
                }

                break;

            case R.id.textview_add_edit:
                switchTab(true);
                break;

            // Each visit to the members tab reloads from the database, so adds, imports and
            // renames made elsewhere appear.
            case R.id.textview_members:
                switchTab(false);
                reloadMembers();
                break;

            case R.id.tvCancel:
                // Cancel throws away any typed text and restores the stored group name.
                groupNameEdit.setText(this.groupName);
                setEditMode(false);
                break;

            case R.id.tvEditName:
                setEditMode(true);
                focusView = groupNameEdit;
                break;
            case R.id.tvImpContact:
                Intent intent = new Intent(this, ImportContactsActivity.class);
                intent.putExtra("groupName", this.groupName);
                startActivity(intent);
                break;
            case R.id.tvSaveName:
                // An empty or blank name does nothing. Otherwise the checks run in order: only
                // letters, digits and spaces are allowed, so "Team-1" fails on the hyphen; the
                // name may not begin with the favourites name in any case; it must differ from the
                // current name; and it must not already be in use.
                String newName = groupNameEdit.getText().toString().trim();
                String oldName = this.groupName;
                if (newName.length() > 0) {

                    AppUtils.INSTANCE.hideKeyboard(this.activity,  groupNameEdit);

                    // 0 means no validation message; any resource id set below is shown after the
                    // checks.
                    int tvMessageId = 0;
                    if (Pattern.compile("[^A-Za-z0-9 ]").matcher(newName).find()) {
                        tvMessageId = R.string.msg_group_name_add_edit_validations;


                    } else if (startsWithIgnoreCase(newName, SmsConstants.Companion.getFavouritesName())) {
                        tvMessageId = R.string.msg_try_different_name;

                    } else if (newName.equals(this.groupName)) {
                        tvMessageId = R.string.msg_same_name_not_update;


                    } else {

                        // A group name counts as taken when it already has any member rows.
                        if (this.database.getGroupMemberCount(newName) != 0) {
                            errorView.setText(getString(R.string.msg_group_nmae_already_exits));
                        } else {

                            // Updated before the worker starts; oldName was captured earlier, so
                            // the rename still moves the rows from the previous key.
                            this.groupName = newName;

                            new BackgroundWorker() {
                                @Override
                                public void setLoading(boolean isLoading) {
                                    // No progress view is shown; loading state changes are only
                                    // logged.
                                    Log.d("TAG", "showHideProgress: "+isLoading);

                                }

                                @Override
                                public void runInBackground() {
                                    // Moves every row of the old group to the new name in one
                                    // database call.
                                    database.renameGroup(oldName, groupName);
                                }


                                @Override
                                public void onComplete() {
                                    // Runs after the rename, so the field goes back to read-only
                                    // only once the rename has finished.
                                    setEditMode(false);
                                    AppUtils.INSTANCE.showSuccessToast(activity, "Group Name updated successfully");
                                }
                            }.execute();


                        }
                    }

                    // Covers the three validation messages; the name-taken message is written
                    // directly above, and a successful rename leaves the field empty.
                    if (tvMessageId > 0)
                        errorView.setText(tvMessageId);


                    break;
                }
                break;
            case R.id.tv_add_From_phone:
                // The phone contact picker receives the current group name, so after a rename it
                // adds contacts to the new name.
                Intent intent2 = new Intent(this, EditGroupPhoneContactsListActivity.class);
                intent2.putExtra("groupName", this.groupName);
                startActivity(intent2);
                break;
        }

        if (focusView != null) {
            focusView.requestFocus();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen; other menu items go to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void onMemberClick(View view, final int position, final GroupContact groupContact) {
        // The dialog reports the chosen label as its result, and those labels are compared below;
        // "Cancel" matches neither branch and so does nothing.
        ArrayList<String> options = new ArrayList<>();
        options.add("Edit");
        options.add("Delete");
        options.add("Cancel");

         DialogUtils.showSelectableListDialog(getSupportFragmentManager(), options, new BooleanCallback() {
            @Override
            public void onResult(Object result) {
                try {
                    String choice = String.valueOf(result);
                    if ("Delete".equals(choice)) {
                        SmsDatabase database = EditGroupActivity.this.getDatabase();
                        String groupName = groupContact.getGroupName();
                        String name = groupContact.getMemberName();
                        String mobile = groupContact.getMemberNumber();
                        // Deletes by group, name and mobile taken from the tapped row, not by id.
                        database.deleteGroupMember(groupName, name, mobile);
                                // The row is removed from the lists 200 ms later on the main
                                // looper, after the database delete has returned.
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(
                                                () -> removeMember(position, EditGroupActivity.this,
                                                        groupContact), 200L);

                        } else if ("Edit".equals(choice)) {
                        // The callback updates the member's database row by id; the visible row
                        // keeps its old text until the member list is reloaded.
                        EditMemberDialog editMemberDialog = new EditMemberDialog(activity, new MemberEditCallback(EditGroupActivity.this,  groupContact), groupContact.getMemberName(), groupContact.getMemberNumber());
                        editMemberDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

                    // The adapter position indexes displayedMembers, but allMembers is searched by
                    // id, because in a filtered view position 0 can be, for example, index 3 in
                    // the full list.
                    private void removeMember(int position, EditGroupActivity activity, GroupContact groupContact) {
                        if (position > -1) {
                            activity.displayedMembers.remove(position);
                            if (activity.allMembers != null) {
                                activity.allMembers.remove(activity.findMemberIndex(groupContact));
                            }
                            // Only the removed row is animated out, without rebuilding the
                            // adapter.
                            activity.membersAdapter.notifyItemRemoved(position);
                        }
                    }
                });
    }
}
