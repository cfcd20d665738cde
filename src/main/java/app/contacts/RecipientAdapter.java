/*
 * Shows a list of Contact objects as cards from list_item_staggered, each with a name line and a
 * phone-number line. The selectionMode flag is read on every bind: when it is on, the number is
 * filled in and shown, unless it matches the name. A tap or long press on a card is passed to
 * OnRecipientClickListener as the row's adapter position.
 */
package app.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import crazy.pradeep.multismssender.R;

import app.model.Contact;
import app.model.PhoneNumber;

import java.util.ArrayList;
import java.util.Objects;

public final class RecipientAdapter extends RecyclerView.Adapter {
   /**
    * Receives the adapter positions of tapped and long-pressed cards.
    */
   private final OnRecipientClickListener listener;
   /**
    * Read only while a row is being bound, so a change affects only rows bound after it.
    */
   private boolean selectionMode = false;
   /**
    * Kept by reference from the constructor, and each element is cast to Contact when bound.
    */
   private final ArrayList items;

   public RecipientAdapter(ArrayList items, OnRecipientClickListener onClickListener) {
      super();
      this.items = items;
      this.listener = onClickListener;
   }

   @Override
   public RecipientAdapter.RecipientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because the RecyclerView attaches the row itself.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_staggered, parent, false);
      return new RecipientAdapter.RecipientViewHolder(v);
   }

   /**
    * Does not call any notify method, so rows already on screen keep their number visibility until
    * they are bound again.
    */
   public final void setSelectionMode(boolean value) {
      this.selectionMode = value;
   }

   public void bindItem(RecipientAdapter.RecipientViewHolder holder, int position) {
      TextView nameView = holder.getNameView();
      nameView.setText(((Contact)this.items.get(position)).getName());
      // Outside selection mode the number text is left as an earlier bind set it. The visibility
      // rule below hides that line, so stale text is never shown.
      if (this.selectionMode) {
         TextView numberView = holder.getNumberView();
         PhoneNumber phoneNumber = ((Contact)this.items.get(position)).getPhoneNumber();
         String number;
         if (phoneNumber != null) {
            number = phoneNumber.getNumber();
         } else {
            // A contact without a PhoneNumber gets null text, which a TextView displays as empty.
            number = null;
         }

         numberView.setText(number);
      }

      // Example: name "5551234" with number "5551234" hides the number even in selection mode. A
      // null name with no PhoneNumber also counts as equal.
      String name = ((Contact)this.items.get(position)).getName();
      PhoneNumber phoneNumber = ((Contact)this.items.get(position)).getPhoneNumber();
      // When the name equals the number, the number row is always hidden. Otherwise it is
      // visible only in selection mode.
      if (Objects.equals(name, phoneNumber != null ? phoneNumber.getNumber() : null)) {
         holder.getNumberView().setVisibility(View.GONE);
      } else {
         holder.getNumberView().setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
      }

   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // onCreateViewHolder creates only RecipientViewHolder, so this cast holds.
      this.bindItem((RecipientAdapter.RecipientViewHolder)holder, position);
   }

   public final class RecipientViewHolder extends RecyclerView.ViewHolder {
      private TextView nameView;
      private TextView numberView;
      private CardView cardView;

      public RecipientViewHolder(View itemView) {
         super(itemView);
         this.nameView = itemView.findViewById(R.id.tv_name);
         this.numberView = itemView.findViewById(R.id.tv_number);
         this.cardView = itemView.findViewById(R.id.cvRecipientItem);
         // Listeners are set once per holder, not per bind, so recycled holders do not stack them.
         this.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               onCardClick(RecipientAdapter.this, RecipientViewHolder.this, it);
            }
         });
         this.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
               return onCardLongClick(RecipientAdapter.this, RecipientViewHolder.this, it);
            }
         });
      }

      public final TextView getNameView() {
         return this.nameView;
      }

      public final TextView getNumberView() {
         return this.numberView;
      }

      private void onCardClick(RecipientAdapter adapter, RecipientAdapter.RecipientViewHolder holder, View it) {
         // The position is read at click time, so it follows moves; it may be NO_POSITION (-1) for
         // a row being removed.
         adapter.listener.onItemClick(holder.getAdapterPosition());
      }

      private boolean onCardLongClick(RecipientAdapter adapter, RecipientAdapter.RecipientViewHolder holder, View it) {
         adapter.listener.onItemLongClick(holder.getAdapterPosition());
         // Returning true consumes the long press, so the card does not also fire onCardClick
         // when the press ends.
         return true;
      }
   }

   /**
    * Reports both gestures by position only; the receiver looks up the Contact itself.
    */
   public interface OnRecipientClickListener
   {
      void onItemLongClick(final int position);

      void onItemClick(final int position);
   }
}
