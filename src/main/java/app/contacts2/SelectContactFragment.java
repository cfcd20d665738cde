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

/**
 * Lists contacts with search filtering. Contacts load in the background only when READ_CONTACTS is
 * granted.
 */
public final class SelectContactFragment extends Fragment {

    private List contacts;
    private ContactAdapter adapter;
    private ListView listView;
    private View rootView;


    class ContactsLoadedCallback implements ObjectCallback {
        ContactsLoadedCallback() {
        }

        @Override
        public void onResult(Object t) {
            onContactsLoaded((List) t);
        }

        public void onContactsLoaded(final List response) {
            Intrinsics.checkNotNullParameter(response, "response");
            // The load can finish after the fragment is detached. The result is then dropped,
            // since requireActivity would throw.
            if (SelectContactFragment.this.getActivity() != null && SelectContactFragment.this.isAdded()) {

                SelectContactFragment.this.contacts = response;
                SelectContactFragment selectContactFragment = SelectContactFragment.this;
                FragmentActivity requireActivity = SelectContactFragment.this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                List contacts = SelectContactFragment.this.contacts;
                Intrinsics.checkNotNull(contacts);

                selectContactFragment.adapter = new ContactAdapter(requireActivity, contacts);
                ContactAdapter adapter2 = SelectContactFragment.this.adapter;
                Intrinsics.checkNotNull(adapter2);
                // The host activity must be a SelectContactForSendActivity, or this cast throws
                // ClassCastException.
                adapter2.setListener((SelectContactForSendActivity) SelectContactFragment.this.getActivity());
                ListView view = SelectContactFragment.this.listView;
                Intrinsics.checkNotNull(view);
                view.setAdapter(SelectContactFragment.this.adapter);
            }
        }
    }


    private final Unit loadContacts() {
        // When this returns false nothing is loaded here, and adapter stays null.
        if (PermissionHelper.instance.checkAndRequestPermission(this.getActivity(), "android.permission.READ_CONTACTS", PermissionHelper.instance.getCode101())) {
            ObjectCallback callback = new ContactsLoadedCallback();


            View progressView = this.rootView.findViewById(R.id.progressBar1);
            ProgressBar progressBar = (ProgressBar) progressView;
            new ContactLoadTask(callback, progressBar).execute(new Void[0]);
        }
        return Unit.INSTANCE;
    }

    private void setupViews() {
        // listView is assigned before loadContacts runs so the completion callback can bind the
        // adapter to it.
        View viewById = this.rootView.findViewById(R.id.listview_contact);
        this.listView = (ListView) viewById;
        View viewById2 = this.rootView.findViewById(R.id.seach_edit);
        EditText editText = (EditText) viewById2;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Intrinsics.checkNotNullParameter(editable, "editable");
                // adapter is null until contacts finish loading. Exceptions from filtering are
                // caught and printed, so typing does not propagate them and early text is not
                // filtered.
                try {
                    String obj = editable.toString();
                    ContactAdapter adapter2 = SelectContactFragment.this.adapter;
                    Intrinsics.checkNotNull(adapter2);
                    Filter filter = adapter2.getFilter();

                    filter.filter(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
            }
        });

        SelectContactFragment selectContactFragment = this;
        selectContactFragment.loadContacts();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        SelectContactFragment selectContactFragment = this;
        // attachToRoot is false because the fragment's container adds the view itself.
        selectContactFragment.rootView  = inflater.inflate(R.layout.fragment_choose_contact_for_send, container, false);

        return selectContactFragment.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        SelectContactFragment selectContactFragment = this;
        // Runs after onCreateView, so rootView is already set for setupViews.
        selectContactFragment.setupViews();
    }
}
