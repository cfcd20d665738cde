/*
 * Screen for picking phone contacts to add to a group whose name arrives in the "groupName" intent
 * extra. onCreate reads that name and sets activity, then initViews binds the views, creates the
 * two lists, wires search and select-all, and starts loadContacts. Loaded contacts come back
 * through setContacts to displayContacts, which refills contactList and builds a ContactAdapter.
 * The adapter's check callbacks keep selectedList and the count label in step. Tapping the
 * floating button opens an ActionDialog, and confirming it runs AddContactsTask. That task inserts
 * each selected contact that is not already a member, shows how many were added and closes the
 * screen.
 */
package crazy.pradeep.multismssender.groups.edit;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.groups2.ContactAdapter;
import app.callback.ObjectCallback;
import app.callback.ViewCallback;
import app.sms.database.SmsDatabase;
import app.util.AppUtils;
import app.util.ContactLoadTask;
import app.util.PermissionHelper;
import app.util.ProgressHelper;

import crazy.pradeep.multismssender.R;

import app.model.Contact;
import app.model.PhoneNumber;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import dialog.ActionDialog;

public final class EditGroupPhoneContactsListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds every loaded contact. displayContacts refills it in place, so the adapter built from
     * it sees the same list object.
     */
    private ArrayList contactList;

    public CheckBox selectAllCheckBox;

    public TextView countView;

    private ListView contactListView;

    private Activity activity;

    /**
     * Stays "" when the intent carries no extras bundle.
     */
    private String groupName = "";

    /**
     * Contacts ticked in the adapter, in the order they were checked. AddContactsTask receives
     * this same list, not a copy.
     */
    private List selectedList;

    private TextView emptyView;

    private EditText searchEdit;

    private ContactAdapter adapter;

    private SmsDatabase database;

    /**
     * Runs when the select-all box is clicked. By then the box has already changed state, so a box
     * that is now checked calls checkAll and an unchecked one calls uncheckAll. It does nothing if
     * no contacts have been displayed yet, and any exception is logged and recorded, not thrown.
     */
    private static final void toggleAllContacts(EditGroupPhoneContactsListActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            if (activity.adapter != null) {
                if (!activity.getSelectAllCheckBox().isChecked()) {
                    ContactAdapter contactAdapter = activity.adapter;
                    Intrinsics.checkNotNull(contactAdapter);
                    contactAdapter.uncheckAll();
                } else {
                    ContactAdapter contactAdapter2 = activity.adapter;
                    Intrinsics.checkNotNull(contactAdapter2);
                    contactAdapter2.checkAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }


    /**
     * Fills the list with the result of ContactLoadTask and hides the progress bar. A new adapter
     * is built on each call, but selectedList is not cleared here.
     */
    private final void displayContacts(List list) {
        findViewById(R.id.progressBar1).setVisibility(View.GONE);
        ArrayList arrayList = contactList;
        Intrinsics.checkNotNull(arrayList);
        arrayList.clear();
        ArrayList arrayList2 = contactList;
        Intrinsics.checkNotNull(arrayList2);
        arrayList2.addAll(list);
        Activity activity = this.activity;
        if (activity == null) {
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it never runs. onCreate must set activity before this point.
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            activity = null;
        }
        ArrayList arrayList3 = contactList;
        Intrinsics.checkNotNull(arrayList3);
        // Keeps selectedList and the count label matching the adapter's check state. For example,
        // checking three contacts then unchecking one leaves two entries and the label "2".
        ContactAdapter.OnContactCheckListener listener = new ContactAdapter.OnContactCheckListener() {
            @Override
            public void onContactChecked(Contact contact) {

                List selectedList = EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this);
                Intrinsics.checkNotNull(selectedList);
                selectedList.add(contact);
                TextView countView = EditGroupPhoneContactsListActivity.this.getCountView();
                List selectedList2 = EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this);
                Intrinsics.checkNotNull(selectedList2);
                countView.setText(String.valueOf(selectedList2.size()));

            }

            @Override
            public void onContactUnchecked(Contact contact) {

                List selectedList = EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this);
                Intrinsics.checkNotNull(selectedList);
                // remove drops only the first matching entry, found by the Contact's equals.
                selectedList.remove(contact);
                TextView countView = EditGroupPhoneContactsListActivity.this.getCountView();
                List selectedList2 = EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this);
                Intrinsics.checkNotNull(selectedList2);
                countView.setText(String.valueOf(selectedList2.size()));
            }
        };

       adapter = new ContactAdapter(activity, arrayList3, listener);

        ListView listView = contactListView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listviewContact");
            listView = null;
        }
        listView.setAdapter(adapter);
        // Must follow setAdapter, because the list's item count comes from the newly set adapter.
        updateEmptyView();
    }

    /**
     * Shows either the list or the "no contacts" text, never both. A count of zero hides the list
     * and shows the message. Otherwise the message is blanked and hidden.
     */
    private final void updateEmptyView() {
        ListView listView = contactListView;
        View view = null;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listviewContact");
            listView = null;
        }
        if (listView.getCount() == 0) {
            ListView listView2 = contactListView;
            if (listView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listviewContact");
                listView2 = null;
            }
            listView2.setVisibility(View.GONE);
            TextView textView = emptyView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                textView = null;
            }
            textView.setText(getString(R.string.no_contacts_found));
            View view2 = emptyView;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            } else {
                view = view2;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            ListView listView3 = contactListView;
            if (listView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listviewContact");
                listView3 = null;
            }
            listView3.setVisibility(View.VISIBLE);
            TextView textView2 = emptyView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                textView2 = null;
            }
            textView2.setText("");
            View view3 = emptyView;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            } else {
                view = view3;
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessors that the anonymous callbacks and AddContactsTask use to reach the private
     * fields.
     */
    public static final Activity getActivity(EditGroupPhoneContactsListActivity contactsListActivity) {
        return contactsListActivity.activity;
    }

    public static final ArrayList getContactList(EditGroupPhoneContactsListActivity contactsListActivity) {
        return contactsListActivity.contactList;
    }

    public static final List getSelectedList(EditGroupPhoneContactsListActivity contactsListActivity) {
        return contactsListActivity.selectedList;
    }

    public static final void setContacts(EditGroupPhoneContactsListActivity activity, List contacts) {
        activity.displayContacts(contacts);
    }

    /**
     * Order matters here. Both lists must exist before loadContacts, because a load that finishes
     * calls displayContacts, which clears contactList. countView and the select-all box must be
     * bound before any check callback or text change reads them.
     */
    private final void initViews() {
        database = SmsDatabase.getInstance(this);
        View findViewById = findViewById(R.id.listview_contact);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.listview_contact)");
        contactListView = (ListView) findViewById;
        View findViewById2 = findViewById(R.id.empty_view);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.empty_view)");
        emptyView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_count);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_count)");
        setCountView((TextView) findViewById3);
        selectedList = new ArrayList();
        contactList = new ArrayList();
        View findViewById4 = findViewById(R.id.selectAllCB);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.selectAllCB)");
        setSelectAllCheckBox((CheckBox) findViewById4);
        View findViewById5 = findViewById(R.id.seach_edit);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.seach_edit)");
        EditText editText = (EditText) findViewById5;
        searchEdit = editText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchEdit");
            editText = null;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                boolean allSelected;
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
                try {
                    List selectedList = EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this);
                    allSelected = false;
                    if (selectedList != null) {
                        ArrayList contactList = EditGroupPhoneContactsListActivity.getContactList(EditGroupPhoneContactsListActivity.this);
                        Intrinsics.checkNotNull(contactList);
                        if (contactList.size() == selectedList.size()) {
                            ArrayList contactList2 = EditGroupPhoneContactsListActivity.getContactList(EditGroupPhoneContactsListActivity.this);
                            Intrinsics.checkNotNull(contactList2);
                            allSelected = contactList2.size() > 0;
                        }
                    }
                    EditGroupPhoneContactsListActivity.this.getSelectAllCheckBox().setChecked(allSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                Intrinsics.checkNotNullParameter(editable, "editable");
                try {
                    String text = editable.toString();
                    if (EditGroupPhoneContactsListActivity.this.getAdapter() != null) {
                        ContactAdapter adapter = EditGroupPhoneContactsListActivity.this.getAdapter();
                        Intrinsics.checkNotNull(adapter);
                        adapter.getFilter().filter(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.add_floating_button).setOnClickListener(this);
        loadContacts();
        final EditGroupPhoneContactsListActivity activity = this;
        getSelectAllCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditGroupPhoneContactsListActivity.toggleAllContacts(activity, view);
            }
        });
    }

    public final void setSelectAllCheckBox(CheckBox checkBox) {
        Intrinsics.checkNotNullParameter(checkBox, "<set-?>");
        selectAllCheckBox = checkBox;
    }

    public final void setCountView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        countView = textView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            activity = null;
        }
        new ActionDialog(activity, new ViewCallback() {
            @Override // app.callback.ViewCallback
            public void onView(View view2) {
                if (EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this) != null) {
                    List selectedList = EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this);
                    Intrinsics.checkNotNull(selectedList);
                    if (!selectedList.isEmpty()) {
                        String groupName = EditGroupPhoneContactsListActivity.this.getGroupName();
                        Intrinsics.checkNotNull(groupName);
                        new EditGroupPhoneContactsListActivity.AddContactsTask(
                                EditGroupPhoneContactsListActivity.getSelectedList(EditGroupPhoneContactsListActivity.this),
                                groupName).execute(new Void[0]);
                    }
                }
            }
        }).show(view);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_group_phone_contact_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must be set before initViews, because displayContacts and onClick throw if activity is
        // still unset.
        activity = this;
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Add Member");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupName = extras.getString("groupName");
        }
        // Runs before initViews, so the subtitle shows the name read from the extras, or the
        // default "" if there were none.
        toolbar.setSubtitle(groupName);
        initViews();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Closes any progress dialog that AddContactsTask may still be showing when the screen
        // goes away.
        ProgressHelper.instance.dismissProgress();
        super.onDestroy();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only the toolbar's up arrow is handled here, and it closes the screen. Every other item
        // goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    public final ContactAdapter getAdapter() {
        return adapter;
    }

    /**
     * Contacts load only if READ_CONTACTS is already granted. Otherwise this call only requests
     * the permission, and onRequestPermissionsResult loads them once it is granted.
     */
    public final Unit loadContacts() {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        final EditGroupPhoneContactsListActivity activity = this;
        if (permissionHelper.checkAndRequestPermission(activity, "android.permission.READ_CONTACTS", permissionHelper.getCode101())) {
            new ContactLoadTask(new ObjectCallback() {
                @Override // app.callback.ObjectCallback
                public void onResult(Object result) {
                    handleContacts((List) result);
                }

                public void handleContacts(List list) {
                    Intrinsics.checkNotNullParameter(list, "response");
                    EditGroupPhoneContactsListActivity.setContacts(EditGroupPhoneContactsListActivity.this, list);
                }
            }, (ProgressBar) findViewById(R.id.progressBar1)).execute(new Void[0]);
        }
        // Returns Unit.INSTANCE on both paths, whether loading started or only the permission was
        // requested.
        return Unit.INSTANCE;
    }

    @Override // android.app.Activity
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is read, because code101 is requested for READ_CONTACTS alone.
        if (requestCode == PermissionHelper.instance.getCode101() && permissions.length > 0
                && "android.permission.READ_CONTACTS".equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /**
     * Adds the chosen contacts to the group on a background thread. Progress is shown before the
     * work and the result after it, both on the main thread. failedCount counts contacts skipped
     * because they are already in the group.
     */
    private final class AddContactsTask extends AsyncTask<Void, Void, Void> {
        private List contacts;

        private int failedCount;
        private String groupName;

        public AddContactsTask(List contacts, String groupName) {
            Intrinsics.checkNotNullParameter(groupName, "groupName");
            this.contacts = contacts;
            this.groupName = groupName;
        }

        /**
         * Checks each contact by group, name and number before inserting it, so a contact that is
         * already a member is counted in failedCount instead of added twice. A contact with a null
         * phone number or number makes checkNotNull throw and stops the loop.
         */
        protected Void addContactsInBackground(Void... voids) {
            Intrinsics.checkNotNullParameter(voids, "voids");
            List list = contacts;
            Intrinsics.checkNotNull(list);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Contact contact = (Contact) it.next();
                SmsDatabase database = getDatabase();
                Intrinsics.checkNotNull(database);
                String groupName = this.groupName;
                Intrinsics.checkNotNull(contact);
                String name = contact.getName();
                PhoneNumber phoneNumber = contact.getPhoneNumber();
                Intrinsics.checkNotNull(phoneNumber);
                String number = phoneNumber.getNumber();
                Intrinsics.checkNotNull(number);
                if (database.isNotInGroup(groupName, name, number)) {
                    SmsDatabase database2 = getDatabase();
                    Intrinsics.checkNotNull(database2);
                    String groupName2 = this.groupName;
                    String name2 = contact.getName();
                    PhoneNumber phoneNumber2 = contact.getPhoneNumber();
                    Intrinsics.checkNotNull(phoneNumber2);
                    database2.insertGroupMember(groupName2, name2, phoneNumber2.getNumber());
                } else {
                    failedCount++;
                }
            }
            return null;
        }

        protected void showResultAndFinish(Void result) {
            super.onPostExecute(result);
            ProgressHelper.instance.dismissProgress();
            List list = contacts;
            Intrinsics.checkNotNull(list);
            // The number added is the number selected minus the ones skipped. For example, 5
            // selected with 2 already members gives 3, and the message is formatted with 3, 5 and
            // the group name.
            int size = list.size() - failedCount;
            String string = getString(R.string.bulk_contact_into_group_msg, Integer.valueOf(size), Integer.valueOf(contacts.size()), this.groupName);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.bulk_…elList!!.size, groupName)");
            Activity activity = getActivity(EditGroupPhoneContactsListActivity.this);
            if (activity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activity");
                activity = null;
            }
            AppUtils.INSTANCE.showSuccessToast(activity, string);
            // Closes the screen after every run, even when nothing was added.
            EditGroupPhoneContactsListActivity.this.finish();
        }

        @Override // android.os.AsyncTask
        public Void doInBackground(Void... voids) {
            return addContactsInBackground(voids);
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Void result) {
            showResultAndFinish(result);
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = getActivity(EditGroupPhoneContactsListActivity.this);
            if (activity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activity");
                activity = null;
            }
            // Shows a progress dialog that showResultAndFinish dismisses. onDestroy also dismisses
            // it.
            ProgressHelper.instance.showProgress(activity, "", "Adding...");
        }
    }

    public final SmsDatabase getDatabase() {
        return database;
    }

    public final String getGroupName() {
        return groupName;
    }

    /**
     * Throws if initViews has not yet bound the select-all box. The same holds for getCountView
     * below.
     */
    public final CheckBox getSelectAllCheckBox() {
        CheckBox checkBox = selectAllCheckBox;
        if (checkBox != null) {
            return checkBox;
        }
        Intrinsics.throwUninitializedPropertyAccessException("selectAllCB");
        return null;
    }

    public final TextView getCountView() {
        TextView textView = countView;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvCount");
        return null;
    }
}
