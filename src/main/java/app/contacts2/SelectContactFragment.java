/*
 * Shows the device contacts in a list that can be searched. onCreateView inflates the layout and
 * keeps the root view. onViewCreated then calls setupViews, which finds the list and the search
 * field, attaches a text watcher and calls loadContacts. loadContacts starts a ContactLoadTask
 * only when checkAndRequestPermission for READ_CONTACTS returns true, and passes it a
 * ContactsLoadedCallback and the progress bar. The callback stores the list, builds a
 * ContactAdapter whose listener is the host activity, and sets it on the list view.
 */
package app.contacts2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.SelectContactForSendActivity;

import app.contacts.ContactAdapter;
import app.callback.ObjectCallback;
import app.util.ContactLoadTask;
import app.util.PermissionHelper;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SelectContactFragment extends Fragment {

    /**
     * Null until ContactsLoadedCallback delivers the loaded list.
     */
    private List contacts;
    private ContactAdapter adapter;
    private ListView listView;
    private View rootView;


    /**
     * Inner class, so it reads and writes the fragment's contacts, adapter and listView fields.
     */
    class ContactsLoadedCallback implements ObjectCallback {
        ContactsLoadedCallback() {
        }

        @Override
        public void onResult(Object t) {
            onContactsLoaded((List) t);
        }

        public void onContactsLoaded(final List response) {
            Intrinsics.checkNotNullParameter(response, "response");
            // A result that arrives after the fragment has detached is dropped, because
            // requireActivity would throw at that point.
            if (SelectContactFragment.this.getActivity() != null && SelectContactFragment.this.isAdded()) {

                SelectContactFragment.this.contacts = response;
                FragmentActivity requireActivity = SelectContactFragment.this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                List contacts = SelectContactFragment.this.contacts;
                Intrinsics.checkNotNull(contacts);

                SelectContactFragment.this.adapter = new ContactAdapter(requireActivity, contacts);
                ContactAdapter adapter = SelectContactFragment.this.adapter;
                Intrinsics.checkNotNull(adapter);
                // The host activity must be a SelectContactForSendActivity, or this cast throws.
                adapter.setListener((SelectContactForSendActivity) SelectContactFragment.this.getActivity());
                ListView view = SelectContactFragment.this.listView;
                Intrinsics.checkNotNull(view);
                view.setAdapter(SelectContactFragment.this.adapter);
            }
        }
    }


    /**
     * Always returns Unit.INSTANCE, and setupViews ignores it; when the permission check returns
     * false, no task starts.
     */
    private final Unit loadContacts() {
        if (PermissionHelper.instance.checkAndRequestPermission(this.getActivity(), "android.permission.READ_CONTACTS", PermissionHelper.instance.getCode101())) {
            ObjectCallback callback = new ContactsLoadedCallback();


            ProgressBar progressBar = this.rootView.findViewById(R.id.progressBar1);
            // ContactLoadTask takes no parameters, so it gets an empty Void array.
            new ContactLoadTask(callback, progressBar).execute(new Void[0]);
        }
        return Unit.INSTANCE;
    }

    private void setupViews() {
        this.listView = this.rootView.findViewById(R.id.listview_contact);
        EditText editText = this.rootView.findViewById(R.id.seach_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Intrinsics.checkNotNullParameter(editable, "editable");
                // Before the contacts load, adapter is null and checkNotNull throws; the catch
                // absorbs this, so typing early only prints a stack trace.
                try {
                    String text = editable.toString();
                    ContactAdapter adapter = SelectContactFragment.this.adapter;
                    Intrinsics.checkNotNull(adapter);
                    Filter filter = adapter.getFilter();

                    filter.filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
            }
        });

        // Runs after listView is assigned, because the callback sets the adapter on it.
        loadContacts();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false leaves attaching the view to the container to the fragment framework.
        this.rootView  = inflater.inflate(R.layout.fragment_choose_contact_for_send, container, false);

        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }
}
