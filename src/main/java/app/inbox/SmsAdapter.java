/*
 * Binds a mutable list of SmsItem rows to a RecyclerView, showing each sender label, body, a round
 * letter avatar and either the time or a selection checkbox. The multiSelect flag is shared by the
 * adapter and its view holders: when on, taps toggle a row's selected flag; when off, taps mark
 * the row read and go to the click listener. A long press opens a menu that either turns on
 * multi-select or asks to delete the row's whole thread, which runs in the background before the
 * row is removed.
 */
package app.inbox;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import avatar.AvatarColors;
import avatar.LetterDrawable;

import app.sms.detail.SmsItem;

import app.telephony.DateFormatter;
import app.telephony.SmsRepository;

import app.util.AppUtils;
import app.util.FontProvider;
import app.util.ProgressHelper;
import app.util.UiUtils;

import crazy.pradeep.multismssender.R;

import java.util.ArrayList;
import java.util.List;

public final class SmsAdapter extends RecyclerView.Adapter {

    /**
     * Told the multi-select state at construction, from selectAll, and when the long-press menu
     * turns multi-select on.
     */
    public interface SelectionListener {
        void onSelectionChanged(Boolean bool);
    }

    private final Context context;

    /**
     * When true, rows show checkboxes instead of times, and taps toggle selection instead of
     * opening the item.
     */
    private boolean multiSelect;

    private final AvatarColors avatarFactory;

    /**
     * Raw list of SmsItem rows, stored as passed in and edited in place by selection, read marking
     * and deletion.
     */
    private final List items;

    /**
     * Optional; when null, taps outside multi-select mode do nothing.
     */
    private ItemClickListener clickListener;
    private final SmsAdapter.SelectionListener selectionListener;

    /**
     * The listener must not be null, because it is called right away with the starting mode, boxed
     * to Boolean.
     */
    public SmsAdapter(Context context, List items, SmsAdapter.SelectionListener listener, boolean multiSelect) {
        super();
        this.avatarFactory = AvatarColors.Companion.getDefault();
        this.context = context;
        this.items = items;
        this.selectionListener = listener;
        this.multiSelect = multiSelect;
        listener.onSelectionChanged(this.multiSelect);
    }

    /**
     * Static accessors like these let the inner MessageViewHolder reach the adapter's private
     * fields and methods.
     */
    public static final void deleteMessageOf(SmsAdapter viewHolder, String texts, int pos) {
        viewHolder.deleteMessage(texts, pos);
    }

    public static final Context getContext(SmsAdapter viewHolder) {
        return viewHolder.context;
    }

    public static final List getItems(SmsAdapter viewHolder) {
        return viewHolder.items;
    }

    public static final ItemClickListener getClickListener(SmsAdapter viewHolder) {
        return viewHolder.clickListener;
    }

    public static final SmsAdapter.SelectionListener getSelectionListener(SmsAdapter viewHolder) {
        return viewHolder.selectionListener;
    }

    public static final boolean isMultiSelect(SmsAdapter viewHolder) {
        return viewHolder.multiSelect;
    }

    public static final void toggleItemAt(SmsAdapter viewHolder, int pos) {
        viewHolder.toggleSelection(pos);
    }

    public static final void setMultiSelectFlag(SmsAdapter viewHolder, boolean multiSelect) {
        viewHolder.multiSelect = multiSelect;
    }

    /**
     * Deletes every SMS in the conversation for threadId on a background thread. Row pos is removed
     * only after that work finishes.
     */
    private final void deleteMessage(String threadId, int pos) {

        // AsyncTask runs onPreExecute and onPostExecute on the main thread, so the progress dialog
        // and the list change happen there, while the deletes run in doInBackground.
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... voids) {
                // Loads every message in the thread, then deletes each one by its id, one call at
                // a time.
                List conversation = SmsRepository.
                        getConversation(SmsAdapter.getContext(SmsAdapter.this), threadId, "");
                for (SmsItem sms : (List<SmsItem>) conversation) {
                    SmsRepository.INSTANCE.deleteSms(SmsAdapter.getContext(SmsAdapter.this), String.valueOf(sms.getId()));
                }

                // The result is unused; onPostExecute only needs the captured pos.
                return null;
            }

            @Override
            protected void onPostExecute(List result) {
                super.onPostExecute(result);

                ProgressHelper.instance.dismissProgress();
                List itemList = SmsAdapter.getItems(SmsAdapter.this);
                // pos was captured when Yes was tapped. Removing that row and calling
                // notifyItemRemoved lets the list animate it out instead of rebinding every row.
                itemList.remove(pos);

                SmsAdapter.this.notifyItemRemoved(pos);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressHelper.instance.showProgress(SmsAdapter.getContext(SmsAdapter.this), "Deleting", "Please wait...");
            }
        }.execute(new Void[0]);

    }

    private final SmsItem getItem(int position) {
        List itemList = this.items;
        return (SmsItem) itemList.get(position);
    }

    /**
     * Flips one row's selected flag and redraws only that row, so bindItem updates its checkbox.
     */
    private final void toggleSelection(int position) {
        SmsItem item = this.getItem(position);
        item.setSelected(!item.isSelected());
        List itemList = this.items;
        itemList.set(position, item);
        this.notifyItemChanged(position);
    }

    /**
     * Returns a new list of the selected items in list order. It is empty when nothing is
     * selected, and the adapter's list is left unchanged.
     */
    public final List<SmsItem> getSelectedItems() {
        List selSmsList = new ArrayList();
        List itemList = this.items;
        for (SmsItem item : (List<SmsItem>) itemList) {
            if (item.isSelected()) {
                selSmsList.add(item);
            }
        }
        return selSmsList;
    }

    /**
     * Fills a row from the item at position. Holders are recycled, so the read and unread branches
     * below set the same typefaces, colors and line limit to overwrite what the previous item
     * left.
     */
    public void bindItem(MessageViewHolder holder, int position) {
        List itemList = this.items;
        SmsItem item = (SmsItem) itemList.get(position);
        String label = item.getLabel();
        String body = item.getBody();
        holder.getSenderView().setText(label);
        holder.getContentView().setText(body);
        AvatarColors colors = this.avatarFactory;
        // The color is computed from the whole label before label is cut down to one letter. A
        // null label uses the empty string.
        int color = colors.colorFor(label == null ? "" : label);

        try {
            if (item.getLabel() != null) {
                CharSequence name = item.getLabel();
                if (name.length() > 0) {
                    // trims blank characters at both ends, then takes the first character as the avatar letter
                    CharSequence trimmed = item.getLabel();
                    int end = trimmed.length() - 1;
                    int start = 0;
                    boolean startFound = false;
                    // For " Bob ", start moves to 1 and end stays at 3, giving the letter B. For
                    // an all-blank label, start passes end, the substring is empty and charAt(0)
                    // throws, so the catch below sets #.
                    while (start <= end) {
                        boolean blank = trimmed.charAt(!startFound ? start : end) <= ' ';
                        if (!startFound) {
                            if (!blank) {
                                startFound = true;
                            } else {
                                start++;
                            }
                        } else {
                            if (!blank) {
                                break;
                            }
                            end--;
                        }
                    }
                    label = String.valueOf(trimmed.subSequence(start, end + 1).toString().charAt(0));
                } else {
                    label = "#";
                }
            } else {
                label = "#";
            }
        } catch (Exception e) {
            // label still holds the full name here, because the failed assignment never happened,
            // so the logged message shows the name that could not be reduced to a letter.
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            appUtils.logCrashlyticsMessage("AllCon: Name: " + label + " " + e.getMessage());
            label = "#";
        }

        // Draws a round avatar with the chosen letter in the bold app font on the label's color.
        LetterDrawable.StyleBuilder styleBuilder = LetterDrawable.Companion.builder().beginStyle();
        FontProvider fonts = FontProvider.instance;
        LetterDrawable drawable = styleBuilder.font(fonts.getBoldTypeface(this.context)).endStyle().round(label, color);
        holder.getImageView().setImageDrawable(drawable);

        // Unread rows are bold and black with up to three lines; read rows are regular and
        // gray with one line. onClick marks a row read, so a clicked row switches to the
        // regular style.
        if (!item.isRead()) {
            holder.getSenderView().setTypeface(fonts.getBoldTypeface(this.context));
            holder.getContentView().setTypeface(fonts.getBoldTypeface(this.context));
            holder.getContentView().setTextColor(UiUtils.getColorCompat(this.context, R.color.black));
            holder.getTimeView().setTypeface(fonts.getBoldTypeface(this.context));
            holder.getTimeView().setTextColor(UiUtils.getColorCompat(this.context, R.color.black));
            holder.getContentView().setMaxLines(3);
        } else {
            holder.getSenderView().setTypeface(fonts.getRegularTypeface(this.context));
            holder.getContentView().setTypeface(fonts.getRegularTypeface(this.context));
            holder.getContentView().setTextColor(UiUtils.getColorCompat(this.context, R.color.gray));
            holder.getTimeView().setTypeface(fonts.getRegularTypeface(this.context));
            holder.getTimeView().setTextColor(UiUtils.getColorCompat(this.context, R.color.gray));
            holder.getContentView().setMaxLines(1);
        }

        TextView timeView = holder.getTimeView();
        DateFormatter dateFormatter = DateFormatter.INSTANCE;
        Long timestamp = item.getTimestamp();
        // getTimestamp is unboxed here, so the item needs a non-null timestamp.
        timeView.setText(dateFormatter.formatDate(timestamp.longValue()));
        // In multi-select mode the checkbox takes the place of the time.
        holder.getTimeView().setVisibility(!this.multiSelect ? View.VISIBLE : View.GONE);
        holder.getCheckBox().setVisibility(!this.multiSelect ? View.GONE : View.VISIBLE);
        // The checked state is set on every bind because a recycled checkbox would otherwise keep
        // the previous row's state.
        holder.getCheckBox().setChecked(item.isSelected());
    }

    @Override
    public SmsAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if (inflater != null) {
            view = inflater.inflate(R.layout.row_single_sms_small_layout, parent, false);
        } else {
            view = null;
        }

        return new SmsAdapter.MessageViewHolder(view);
    }

    public final void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Sets or clears every item's selected flag and sets the multi-select mode to the same value.
     * selectAll(false) therefore both clears the selection and leaves multi-select mode.
     */
    public final void selectAll(boolean selected) {
        this.multiSelect = selected;
        int index = 0;
        List itemList = this.items;

        for (int size = itemList.size(); index < size; ++index) {
            SmsItem item = (SmsItem) this.items.get(index);
            item.setSelected(selected);
            this.items.set(index, item);
        }

        // Redraws all rows so the checkboxes and the swap between time and checkbox follow the new
        // state.
        this.notifyItemRangeChanged(0, this.items.size());
        this.selectionListener.onSelectionChanged(selected);
    }

    @Override
    public int getItemCount() {
        List itemList = this.items;
        int count;
        // A null list counts as empty.
        if (itemList != null) {
            count = itemList.size();
        } else {
            count = 0;
        }

        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MessageViewHolder instances.
        this.bindItem((SmsAdapter.MessageViewHolder) holder, position);
    }

    /**
     * Caches the row's child views and turns taps and long presses on the main layout into adapter
     * actions, reading its adapter position when each event fires.
     */
    public final class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView imageView;
        private final TextView senderView;
        private final TextView contentView;
        private final TextView timeView;
        private final CheckBox checkBox;
        private final RelativeLayout layoutMain;

        public MessageViewHolder(View itemView) {
            super(itemView);
            View imageView = itemView.findViewById(R.id.smsImage);
            this.imageView = (ImageView) imageView;
            View senderView = itemView.findViewById(R.id.smsSender);
            this.senderView = (TextView) senderView;
            View contentView = itemView.findViewById(R.id.smsContent);
            this.contentView = (TextView) contentView;
            View timeView = itemView.findViewById(R.id.time);
            this.timeView = (TextView) timeView;
            View checkboxView = itemView.findViewById(R.id.msgCheckbox);
            this.checkBox = (CheckBox) checkboxView;
            View layoutMain = itemView.findViewById(R.id.small_layout_main);
            this.layoutMain = (RelativeLayout) layoutMain;
            this.layoutMain.setOnClickListener(this);
            this.layoutMain.setOnLongClickListener(this);
            // The checkbox toggles through the adapter, so the item's selected flag changes along
            // with the box and the row is redrawn.
            this.checkBox.setOnClickListener(v -> SmsAdapter.toggleItemAt(SmsAdapter.this, getAdapterPosition()));
        }

        private final void showDeleteDialog() {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(SmsAdapter.getContext(SmsAdapter.this));
            deleteDialog.setMessage("Are you sure you want to delete?");
            deleteDialog.setPositiveButton("Yes", (dialog, which) -> {
                // The position is read when Yes is tapped. A negative value means the holder no
                // longer maps to a row, so nothing is deleted.
                int position = getAdapterPosition();
                if (position >= 0) {
                    List itemList = SmsAdapter.getItems(SmsAdapter.this);
                    // The row's thread id selects which conversation is deleted.
                    SmsAdapter.deleteMessageOf(SmsAdapter.this, ((SmsItem) itemList.get(getAdapterPosition())).getThreadId(), position);
                }
            });
            deleteDialog.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
            deleteDialog.create();
            deleteDialog.show();
        }

        /**
         * Only called with true, from the long-press menu. It updates the flag, tells the
         * selection listener, and redraws every row so the times hide and the checkboxes show.
         */
        private final void setMultiSelectMode(boolean enabled) {
            SmsAdapter.setMultiSelectFlag(SmsAdapter.this, enabled);
            SmsAdapter.getSelectionListener(SmsAdapter.this).onSelectionChanged(SmsAdapter.isMultiSelect(SmsAdapter.this));
            SmsAdapter adapter = SmsAdapter.this;
            List itemList = SmsAdapter.getItems(adapter);
            adapter.notifyItemRangeChanged(0, itemList.size());
        }

        public final TextView getContentView() {
            return this.contentView;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final TextView getSenderView() {
            return this.senderView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getTimeView() {
            return this.timeView;
        }

        @Override
        public void onClick(View view) {
            // In multi-select mode a tap only toggles selection and does not mark the message
            // read.
            if (SmsAdapter.isMultiSelect(SmsAdapter.this)) {
                SmsAdapter.toggleItemAt(SmsAdapter.this, this.getAdapterPosition());
            } else if (SmsAdapter.getClickListener(SmsAdapter.this) != null) {
                List itemList = SmsAdapter.getItems(SmsAdapter.this);
                ((SmsItem) itemList.get(this.getAdapterPosition())).setRead(true);
                SmsAdapter.this.notifyItemChanged(this.getAdapterPosition());
                ItemClickListener listener = SmsAdapter.getClickListener(SmsAdapter.this);
                listener.onItemClick((SmsItem) SmsAdapter.getItems(SmsAdapter.this).get(this.getAdapterPosition()), this.getAdapterPosition());
            }

        }

        @Override
        public boolean onLongClick(View view) {
            List itemList = SmsAdapter.getItems(SmsAdapter.this);
            SmsItem item = (SmsItem) itemList.get(this.getAdapterPosition());
            // Long press offers options only when both id and label are set and multi-select
            // is off.
            if (item.getId() != null && item.getLabel() != null) {
                // A long press in multi-select mode is consumed without opening the menu.
                if (SmsAdapter.isMultiSelect(SmsAdapter.this)) {
                    return true;
                }

                String[] options = new String[]{"Multi Delete", "Single Delete"};
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(SmsAdapter.getContext(SmsAdapter.this), android.R.layout.simple_list_item_1, android.R.id.text1, options);
                (new AlertDialog.Builder(SmsAdapter.getContext(SmsAdapter.this))).setAdapter(optionsAdapter, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (i == 1) {
                        showDeleteDialog();
                    } else {
                        setMultiSelectMode(true);
                    }
                }).show();
            }

            // Returning true consumes the long press so no click follows, even when no menu is
            // shown.
            return true;
        }
    }
}
