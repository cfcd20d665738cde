/*
 * Shows one SMS conversation as a RecyclerView list in which each row puts the message on the
 * received or sent side, with a date header only where the calendar day changes from the row
 * above. Rows can be selected: a long press on a bubble toggles that message and turns on
 * selection mode, after which taps toggle selection instead of showing the time. The selected flag
 * lives on each SmsItem in the shared messages list, so the row bindings, getSelectedMessages and
 * selectAll all read and write the same objects. Every selection change reaches the listener
 * through postCountUpdate, which recounts on the main thread 200 ms later.
 */
package app.sms.detail;

import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.telephony.DateFormatter;
import app.util.AppUtils;

import crazy.pradeep.multismssender.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SmsDetailAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the constructor, not copied. toggleSelection and selectAll write back
     * into it with set, so the caller's list must be mutable. Date headers compare each row with
     * the one above in list order.
     */
    private final List messages;
    private final SelectionListener listener;
    /**
     * When true, checkboxes are shown and taps toggle selection. Only selectAndNotify turns it on,
     * and only selectAll(false, true) turns it off.
     */
    private boolean selectionMode;

    /** Callbacks for selection changes. */
    public interface SelectionListener {
        /** Called when the number of selected messages changes. */
        void onCountChanged(long newCount);

        /** Called when selection mode is entered. */
        void onSelectionChanged(Boolean selectionMode);
    }

    public SmsDetailAdapter(List messages, SelectionListener listener, boolean selectionMode) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.messages = messages;
        this.listener = listener;
        this.selectionMode = selectionMode;
    }

    /** Reports the number of selected messages to the listener after a short delay. */
    private final void postCountUpdate() {
        // Each call posts its own runnable, and the count is taken when that runnable runs, not
        // when it is posted. The try covers only creating the Handler and posting; an exception
        // thrown inside the runnable happens later on the main thread, outside this catch.
        try {
            final SmsDetailAdapter adapter = this;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // getSelectedMessages builds a new list on each run, and its size is widened to
                // long for the callback.
                long size = adapter.getSelectedMessages().size();
                adapter.listener.onCountChanged(size);
            }, 200L);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    /** Hides the date header when the previous message was sent on the same day. */
    private final void bindDateHeader(long current, long previous, TextView dateText, LinearLayout dateLayout) {
        String string = DateFormatter.INSTANCE.formatDate(current);
        boolean isSameDay = false;
        // bindMessage passes 0 for the first row, so that row always shows its header. A real
        // timestamp of exactly 0 is handled the same way.
        if (previous != 0) {
            // Calendar.getInstance uses the default time zone, so day boundaries are local. For
            // example, 23:50 and 00:10 on the next day differ in DAY_OF_MONTH, so the header is
            // shown.
            Calendar cur = Calendar.getInstance();
            Intrinsics.checkNotNullExpressionValue(cur, "getInstance()");
            Calendar prev = Calendar.getInstance();
            Intrinsics.checkNotNullExpressionValue(prev, "getInstance()");
            cur.setTimeInMillis(current);
            prev.setTimeInMillis(previous);

            // All three fields are compared because the day of the month alone would match, for
            // example, 5 March and 5 April.
            if (cur.get(Calendar.YEAR) == prev.get(Calendar.YEAR)
                && cur.get(Calendar.MONTH) == prev.get(Calendar.MONTH)
                && cur.get(Calendar.DAY_OF_MONTH) == prev.get(Calendar.DAY_OF_MONTH)) {
                    isSameDay = true;
                }
        }

        if (isSameDay) {
            dateLayout.setVisibility(View.GONE);
            // The text is cleared as well as hidden because a recycled holder may still show
            // another row's date.
            dateText.setText("");
        } else {
            dateLayout.setVisibility(View.VISIBLE);
            dateText.setText(string);
        }
    }

    /**
     * One row layout holds both sides, the checkbox and the date header, and binding chooses which
     * side is visible. The click handlers are attached once in the constructor, so they read
     * getAdapterPosition at click time instead of a position stored at bind time.
     */
    public final class MessageViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout commonTimeLayout;
        private final LinearLayout meLayout;
        private final LinearLayout otherLayout;

        private final TextView meMessage;
        private final TextView otherMessage;
        private final CheckBox checkBox;
        private final TextView commonTime, meTime;
        private final TextView otherTime;

        public MessageViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View findViewById = itemView.findViewById(R.id.messageMe);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.messageMe)");
            this.meMessage = (TextView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.messageOther);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.messageOther)");
            this.otherMessage = (TextView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.timeOther);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.timeOther)");
            this.otherTime = (TextView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.timeMe);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.timeMe)");
            this.meTime = (TextView) findViewById4;

            View findViewById5 = itemView.findViewById(R.id.lyMe);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.lyMe)");
            this.meLayout = (LinearLayout) findViewById5;

            View findViewById6 = itemView.findViewById(R.id.lyOther);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.lyOther)");
            this.otherLayout = (LinearLayout) findViewById6;

            View findViewById7 = itemView.findViewById(R.id.msgCheckbox);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.msgCheckbox)");
            this.checkBox = (CheckBox) findViewById7;

            View findViewById8 = itemView.findViewById(R.id.timeCommon);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "itemView.findViewById(R.id.timeCommon)");
            this.commonTime = (TextView) findViewById8;

            View findViewById9 = itemView.findViewById(R.id.llTimeCommon);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "itemView.findViewById(R.id.llTimeCommon)");
            this.commonTimeLayout = (LinearLayout) findViewById9;

            final MessageViewHolder holder = this;

            // The message is toggled before selection mode is entered, so it is already selected
            // when the listener gets onSelectionChanged. Returning true consumes the long press,
            // so the click listener does not also run.
            meMessage.setOnLongClickListener(v -> {
                holder.toggleSelection(holder.getAdapterPosition());
                holder.selectAndNotify();

                postCountUpdate();
                return true;
            });

            otherMessage.setOnLongClickListener(v -> {
                holder.toggleSelection(holder.getAdapterPosition());
                holder.selectAndNotify();

                postCountUpdate();
                return true;
            });

            // Outside selection mode, a tap only shows or hides this bubble's time.
            // postCountUpdate still runs and reports an unchanged count.
            otherMessage.setOnClickListener(v -> {
                if (selectionMode) {
                    holder.toggleSelection(holder.getAdapterPosition());
                } else {
                    otherTime.setVisibility(otherTime.getVisibility() == View.VISIBLE ?
                            View.GONE : View.VISIBLE);
                }
                postCountUpdate();
            });

            meMessage.setOnClickListener(v -> {
                if (selectionMode) {
                    holder.toggleSelection(holder.getAdapterPosition());
                } else {
                    meTime.setVisibility(meTime.getVisibility() == View.VISIBLE ?
                            View.GONE : View.VISIBLE);
                }
                postCountUpdate();
            });

            // Toggles the message without entering selection mode. bindMessage shows the checkbox
            // only while that mode is on.
            checkBox.setOnClickListener(v -> {
                holder.toggleSelection(holder.getAdapterPosition());
                postCountUpdate();
            });
        }

        private final SmsItem getMessageAt(int position) {
            List list = messages;
            Intrinsics.checkNotNull(list);
            return (SmsItem) list.get(position);
        }

        /**
         * Changes the SmsItem in place, writes the same object back to its slot, and rebinds that
         * row so its checkbox shows the new state.
         */
        private final void toggleSelection(int position) {
            SmsItem msg = getMessageAt(position);
            msg.setSelected(!msg.isSelected());
            List list = messages;
            Intrinsics.checkNotNull(list);
            list.set(position, msg);
            SmsDetailAdapter.this.notifyItemChanged(position);
        }

        /**
         * Notifies the listener only on the change from off to on. Further long presses while the
         * mode is on toggle messages without calling onSelectionChanged again.
         */
        private final void selectAndNotify() {
            if (!selectionMode) {
                selectionMode = true;
                listener.onSelectionChanged(selectionMode);
            }
        }

        public final LinearLayout getCommonTimeLayout() {
            return commonTimeLayout;
        }

        public final LinearLayout getMeLayout() {
            return meLayout;
        }

        public final LinearLayout getOtherLayout() {
            return otherLayout;
        }

        public final TextView getMeMessage() {
            return meMessage;
        }

        public final TextView getOtherMessage() {
            return otherMessage;
        }

        public final CheckBox getCheckBox() {
            return checkBox;
        }

        public final TextView getCommonTime() {
            return commonTime;
        }

        public final TextView getMeTime() {
            return meTime;
        }

        public final TextView getOtherTime() {
            return otherTime;
        }
    }

    /**
     * Returns a new list in list order, which is empty when nothing is selected.
     */
    public final List<SmsItem> getSelectedMessages() {
        List arrayList = new ArrayList();
        for (SmsItem message : (List<SmsItem>) messages) {
            if (message.isSelected()) {
                arrayList.add(message);
            }
        }
        return arrayList;
    }

    /** Calls selectAll, using true for resetMode when bit 2 of mask is set. */
    public static void selectAllDefault(SmsDetailAdapter smsDetailAdapter, Boolean selected, boolean resetMode, int mask, Object o) {
        // For example, a mask of 2 forces resetMode to true, so passing false for selected also
        // leaves selection mode. A mask of 0 keeps the caller's resetMode.
        if ((mask & 2) != 0) {
            resetMode = true;
        }
        smsDetailAdapter.selectAll(selected, resetMode);
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        Object item = messages.get(position);
        SmsItem message = (SmsItem) item;

        // Received rows (the inbox type) are drawn on the "other" side, and all other rows (sent,
        // outbox, failed, queued, and the local echo of a reply) on the "me" side.
        boolean isSent = message.getMessageType() != Telephony.Sms.MESSAGE_TYPE_INBOX;
        String content = message.getBody() ;
        String time = DateFormatter.INSTANCE.formatTime(message.getTimestamp());

        // Only the visible side gets its text and time set. The other side is set to GONE just
        // below.
        TextView messageView = isSent ? holder.getMeMessage() : holder.getOtherMessage();
        messageView.setText(content);

        TextView timeView = isSent ? holder.getMeTime() : holder.getOtherTime();
        timeView.setText(time);

        holder.getMeLayout().setVisibility(isSent ? View.VISIBLE : View.GONE);
        holder.getOtherLayout().setVisibility(isSent ? View.GONE : View.VISIBLE);

        // Checkbox visibility follows the mode for the whole adapter, while the checked state
        // follows each item. A full rebind after selectAll updates both.
        holder.getCheckBox().setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.getCheckBox().setChecked(message.isSelected());

        // The previous row's timestamp is read in list order, so there is one header per day only
        // if the list is sorted by time.
        long prev = 0;
        if (position > 0) {
            Object prevItem = messages.get(position - 1);
            SmsItem prevMessage = (SmsItem) prevItem;
            prev = prevMessage.getTimestamp();
        }

        bindDateHeader(message.getTimestamp(), prev, holder.getCommonTime(), holder.getCommonTimeLayout());

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_single_sms_detailed, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   \u2026_detailed, parent, false)");
        return new MessageViewHolder(view);
    }

    /** Sets the selection of every message; deselecting with resetMode also leaves selection mode. */
    public final void selectAll(Boolean selected, boolean resetMode) {
        // Selection mode is left only when deselecting with resetMode. Selecting everything never
        // turns the mode on, so selectAll(true, false) checks every item but shows checkboxes only
        // if the mode was already on.
        if (Intrinsics.areEqual(selected, false) && resetMode) {
            selectionMode = false;
        }

        List list = messages;
        Intrinsics.checkNotNull(list);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Object obj = messages.get(i);

            SmsItem smsItem = (SmsItem) obj;
            // A null selected throws on the first item. On an empty list the loop never runs, so a
            // null value passes without an error.
            Intrinsics.checkNotNull(selected);

            boolean value = selected;
            smsItem.setSelected(value);
            messages.set(i, smsItem);
        }
        // The count runnable runs 200 ms later, after this loop has finished, so it sees every
        // item's new state.
        postCountUpdate();

        list = messages;
        // Rebinds every row so each checkbox's visibility and checked state change together.
        notifyItemRangeChanged(0, list.size());
    }

    @Override
    public int getItemCount() {
        List list = messages;
        // A null or empty list gives 0 rows.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only MessageViewHolder, so this cast matches every holder the
        // list receives.
        bindMessage((MessageViewHolder) holder, position);
    }

}
