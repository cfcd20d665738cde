/*
 * Shows a removable list of Contact recipients, each row with a name, a number and a delete icon.
 * Text colours depend on which activity the Context is. A tap on the delete icon only reports the
 * row's position, contact and view to OnItemClickListener. Deleting the row is up to the caller,
 * through removeItem, which changes the same list that getItems returns.
 */
package app.contacts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.ResendMessageFromHistoryActivity;
import crazy.pradeep.multismssender.send.SendMessageActivity;

import app.model.Contact;
import app.model.PhoneNumber;

import java.util.ArrayList;

public final class ResendMessageAdapter extends RecyclerView.Adapter {
    /**
     * The same list object the caller passed in, returned by getItems and shortened by removeItem.
     */
    private final ArrayList items;
    /**
     * Used only to choose text colours from the type of the hosting activity.
     */
    private final Context context;
    private final OnItemClickListener listener;

    public ResendMessageAdapter(final Context context, final ArrayList items, final OnItemClickListener listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * The position must be within 0..size-1, or ArrayList.remove throws IndexOutOfBoundsException
     * before any notification.
     */
    public final void removeItem(final int position) {
        items.remove(position);
        // The removal is announced to the view at once, so its positions keep matching the list
        notifyItemRemoved(position);
    }

    /**
     * Returns the live list rather than a copy, unchecked-cast to ArrayList<Contact>, so edits
     * made through it bypass adapter notifications.
     */
    public final ArrayList<Contact> getItems() {
        return items;
    }

    @Override
    public ResendViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.resend_msg_list_item, viewGroup, false);
        return new ResendViewHolder(v);
    }

    public void bindItem(final ResendViewHolder resendViewHolder, final int position) {
        // Skips NO_POSITION (-1), leaving the row untouched.
        if (position > -1) {
            final Contact contact = (Contact) items.get(position);
            // The send screen gets white names and semi-transparent white numbers. The history
            // screen gets grey tones. Any other context keeps the layout's colours.
            if (context instanceof SendMessageActivity) {
                resendViewHolder.getNameView().setTextColor(Color.parseColor("#FFFFFF"));
                resendViewHolder.getNumberView().setTextColor(Color.parseColor("#80ffffff"));
            } else if (context instanceof ResendMessageFromHistoryActivity) {
                resendViewHolder.getNameView().setTextColor(Color.parseColor("#797979"));
                resendViewHolder.getNumberView().setTextColor(Color.parseColor("#acacac"));
            }
            // Text is set on every bind, so a recycled row never shows the previous contact.
            resendViewHolder.getNameView().setText(contact.getName());
            final PhoneNumber phoneNumber = contact.getPhoneNumber();
            resendViewHolder.getNumberView().setText(phoneNumber.getNumber());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder creates only ResendViewHolder, so this cast holds.
        bindItem((ResendViewHolder) holder, position);
    }

    public class ResendViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView numberView;
        private ImageView deleteButton;

        public ResendViewHolder(final View view) {
            super(view);
            this.nameView = view.findViewById(R.id.name);
            this.numberView = view.findViewById(R.id.number);
            this.deleteButton = view.findViewById(R.id.img_delete);
            // Set once per holder, so rebinding does not add more listeners.
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    onDeleteClicked(ResendMessageAdapter.this, ResendViewHolder.this, view);
                }
            });
        }

        public final TextView getNumberView() {
            return this.numberView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        private void onDeleteClicked(final ResendMessageAdapter resendMessageAdapter, final ResendViewHolder resendViewHolder, final View view) {
            final OnItemClickListener clickListener = resendMessageAdapter.listener;
            final int adapterPosition = resendViewHolder.getAdapterPosition();
            // A row on its way out (NO_POSITION) has no contact to report.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            // Read at click time from the live list, so the reported contact matches the row's
            // current position after earlier removals.
            final Object value = resendMessageAdapter.items.get(adapterPosition);
            final Contact contact = (Contact) value;
            clickListener.onDeleteClick(adapterPosition, contact, view);
        }
    }

    /**
     * Only deletion is reported; there is no event for tapping the row itself.
     */
    public interface OnItemClickListener
    {
        void onDeleteClick(final int position, final Contact contact, final View view);
    }
}
