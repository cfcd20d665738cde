/*
 * Shows the loaded contacts for starting a new conversation and filters them live as the user
 * types in a search box. onCreate finds the views, requests contacts with loadContacts and then
 * attaches listeners; onContactsLoaded stores the full list and shows all of it. Each text change
 * posts applySearchQuery to the main looper, which rebuilds filteredContacts and installs a new
 * RecyclerView adapter. A query that looks like a phone number and matches nobody yields one
 * synthetic "start chat" entry, and the clear button empties the field, which in turn restores the
 * full list.
 */
package crazy.pradeep.multismssender.inbox.composenew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactListAdapter;
import app.sms.BaseSmsActivity;

import crazy.pradeep.multismssender.R;

import app.model.Contact;
import app.model.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ComposeNewSMSActivity extends BaseSmsActivity implements ContactListAdapter.SelectionListener {

    public RecyclerView contactRecyclerView;
    private EditText searchField;
    private ImageView clearButton;
    /**
     * Full contact list from onContactsLoaded; empty until then, and searches against it show
     * nothing new while it is empty.
     */
    private List<Contact> contacts;
    /**
     * The list currently handed to the adapter; each search either refills it or replaces it with
     * a new list.
     */
    private ArrayList<Contact> filteredContacts;
    private ContactListAdapter adapter;


    /**
     * Builds a stand-alone entry for an unknown number: the name is the start_chat_with text plus
     * the query, and the query fills all three PhoneNumber fields, so "+15551234" becomes an entry
     * for that number.
     */
    private Contact createChatContact(String searchTerm) {
        Contact contact = new Contact();
        contact.setName(getString(R.string.start_chat_with) + " " + searchTerm);
        contact.setPhoneNumber(new PhoneNumber(searchTerm, searchTerm, searchTerm));
        return contact;
    }

    /**
     * Matches a case-insensitive substring of the name, or else a substring of the raw number; a
     * null query returns an empty list, and contacts with a null name are skipped even if their
     * number would match. For example, "ann" matches "Joanna", and "555" matches "+1 555 0100".
     */
    private ArrayList<Contact> filterContacts(List<Contact> list, String query) {
        ArrayList<Contact> arrayList = new ArrayList<>();
        if (query != null) {
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            Intrinsics.checkNotNullExpressionValue(lowerQuery, "this as java.lang.String).toLowerCase(locale)");
            for (Contact item : list) {
                if (item.getName() != null) {
                    String name = item.getName();
                    Intrinsics.checkNotNull(name);
                    String lowerName = name.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase(locale)");
                    PhoneNumber phoneNumber = item.getPhoneNumber();
                    Intrinsics.checkNotNull(phoneNumber);
                    String number = phoneNumber.getNumber();
                    if (!StringsKt.contains(lowerName, lowerQuery, false)) {
                        Intrinsics.checkNotNull(number);
                        // The number is checked only when the name fails, and a null number throws
                        // here.
                        if (!StringsKt.contains(number, lowerQuery, false)) {
                            continue;
                        }
                    }
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }

    private final void initViews() {
        // Starts empty so a search typed before contacts load changes nothing.
        contacts = new ArrayList<>();
        View findViewById = findViewById(R.id.edSearchContacts);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.edSearchContacts)");
        searchField = (EditText) findViewById;
        View findViewById2 = findViewById(R.id.imgClearTyping);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.imgClearTyping)");
        clearButton = (ImageView) findViewById2;
        filteredContacts = new ArrayList<>();
        View findViewById3 = findViewById(R.id.rvContactListNewCompose);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.rvContactListNewCompose)");
        setContactRecyclerView((RecyclerView) findViewById3);
    }

    private final void setupListeners() {
        ImageView imageView = clearButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgClearTyping");
            imageView = null;
        }
        imageView.setOnClickListener(view -> clearSearchText(this, view));
        EditText editText = searchField;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edSearchContacts");
            editText = null;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is captured as a String and the filtering is posted to the main looper
                // instead of running inside the watcher callback.
                String query = String.valueOf(editable);
                Handler handler = new Handler(Looper.getMainLooper());
                ComposeNewSMSActivity composeNewSMSActivity = ComposeNewSMSActivity.this;
                handler.post(() -> applySearchQuery(composeNewSMSActivity, query));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                ImageView imageView2 = clearButton;
                Integer valueOf = null;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgClearTyping");
                    imageView2 = null;
                }
                if (charSequence != null) {
                    valueOf = charSequence.length();
                }
                Intrinsics.checkNotNull(valueOf);
                // The clear button is visible only while the field holds text; a null text makes
                // checkNotNull throw.
                imageView2.setVisibility(valueOf.intValue() > 0 ? View.VISIBLE : View.GONE);
            }

            private void applySearchQuery(ComposeNewSMSActivity activity, String query) {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$query");
                ArrayList fi = activity.filteredContacts;
                Intrinsics.checkNotNull(fi);
                // The shown list is cleared first; if no contacts are loaded, the adapter is not
                // replaced.
                fi.clear();
                if (activity.contacts != null) {
                    List<Contact> list = activity.contacts;
                    Intrinsics.checkNotNull(list);
                    if (!list.isEmpty()) {
                        // An empty query, such as after the clear button, shows every contact
                        // again.
                        if (query.length() == 0) {
                            ArrayList arrayList = activity.filteredContacts;
                            Intrinsics.checkNotNull(arrayList);
                            List<Contact> list2 = activity.contacts;
                            Intrinsics.checkNotNull(list2);
                            arrayList.addAll(list2);
                        } else {
                            List<Contact> list3 = activity.contacts;
                            Intrinsics.checkNotNull(list3);
                            activity.filteredContacts = activity.filterContacts(list3, query);
                            ArrayList arrayList2 = activity.filteredContacts;
                            Intrinsics.checkNotNull(arrayList2);
                            // A phone number without any matching contact becomes a new-chat entry
                            if (arrayList2.isEmpty() && (TextUtils.isDigitsOnly(query) || (StringsKt.startsWith(query, "+", false)
                                    && TextUtils.isDigitsOnly(StringsKt.replace(query, "+", "", false))))) {
                                ArrayList<Contact> arrayList3 = activity.filteredContacts;
                                Intrinsics.checkNotNull(arrayList3);
                                arrayList3.add(activity.createChatContact(query));
                            }
                        }
                        ArrayList arrayList4 = activity.filteredContacts;
                        Intrinsics.checkNotNull(arrayList4);
                        int filteredCount = arrayList4.size();
                        Log.e("TAG", "run: " + filteredCount);
                        ArrayList<Contact> arrayList5 = activity.filteredContacts;
                        Intrinsics.checkNotNull(arrayList5);
                        // A new adapter is created for every search instead of notifying the old
                        // one of changes.
                        activity.adapter = new ContactListAdapter(activity, arrayList5, activity);
                        activity.getContactRecyclerView().setAdapter(activity.adapter);
                    }
                }
            }
        });
    }

    private static final void clearSearchText(ComposeNewSMSActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        TextView editText = activity.searchField;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edSearchContacts");
            editText = null;
        }
        editText.setText("");
    }

    @Override
    public void onSelectionChanged(boolean inSelectionMode) {
    }

    public final RecyclerView getContactRecyclerView() {
        RecyclerView recyclerView = contactRecyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rvContactListNewCompose");
        return null;
    }

    public final void setContactRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<set-?>");
        contactRecyclerView = recyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_new_sms);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setActivityTitle("New Conversion", true);
        initViews();
        // Results arrive later through onContactsLoaded, which fills the list this screen filters.
        loadContacts(true);
        setupListeners();
    }

    @Override
    public void onContactsLoaded(List list) {
        Intrinsics.checkNotNullParameter(list, "contactList");
        super.onContactsLoaded(list);
        this.contacts = new ArrayList<>();
        this.contacts = list;
        ArrayList<Contact> arrayList = this.filteredContacts;
        Intrinsics.checkNotNull(arrayList);
        arrayList.clear();
        ArrayList<Contact> arrayList2 = this.filteredContacts;
        Intrinsics.checkNotNull(arrayList2);
        List<Contact> list2 = this.contacts;
        Intrinsics.checkNotNull(list2);
        arrayList2.addAll(list2);
        ArrayList<Contact> arrayList3 = this.filteredContacts;
        Intrinsics.checkNotNull(arrayList3);
        this.adapter = new ContactListAdapter(this, arrayList3, this);
        getContactRecyclerView().setAdapter(adapter);
        TextView editText = searchField;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edSearchContacts");
            editText = null;
        }
        editText.setText("");
    }
}
