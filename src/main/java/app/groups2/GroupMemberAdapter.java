/*
 * Shows a list of GroupContact entries in a RecyclerView, one row per contact with its name and
 * number. onCreateViewHolder inflates a row and wraps it in MemberViewHolder, which finds its text
 * views once and puts a click listener on the row layout. onBindViewHolder then fills the texts
 * from the list entry at that position. A tap reports the tapped view, the current adapter
 * position and that contact to the OnMemberClickListener given to the constructor.
 */
package app.groups2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crazy.pradeep.multismssender.R;

import java.util.List;

import app.model.GroupContact;

import kotlin.jvm.internal.Intrinsics;

public final class GroupMemberAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, not a copy; its size is the item count, so positions given to binds and
     * clicks index straight into it.
     */
    private final List<GroupContact> groupList;
    private final OnMemberClickListener listener;

    /**
     * Receives row taps; position is the adapter position at the moment of the tap, not the one at
     * bind time.
     */
    public interface OnMemberClickListener {
        void onMemberClick(View view, int position, GroupContact groupMember);
    }

    public final class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView numberView;
        private LinearLayout rowLayout;

        public MemberViewHolder(final View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.textview_member_name);
            // Each lookup is checked, so a row layout lacking one of the three ids fails here with
            // an exception naming the call, rather than later at bind.
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textview_member_name)");
            this.nameView = (TextView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.textview_member_number);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.textview_member_number)");
            this.numberView = (TextView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.lyGroupEditMember);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.lyGroupEditMember)");
            LinearLayout linearLayout = (LinearLayout) findViewById3;
            this.rowLayout = linearLayout;
            final MemberViewHolder memberViewHolder = this;
            // Only the LinearLayout gets the listener; the holder is captured so the click can
            // read its position when it happens.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    MemberViewHolder.onRowClick(GroupMemberAdapter.this, memberViewHolder, view);
                }
            });
        }

        /**
         * The position and the contact both come from getBindingAdapterPosition at click time. A
         * tap on a row whose position is unknown (being removed or re-laid out) is ignored.
         */
        private static final void onRowClick(GroupMemberAdapter groupMemberAdapter, MemberViewHolder memberViewHolder, View view) {
            Intrinsics.checkNotNullParameter(groupMemberAdapter, "this$0");
            Intrinsics.checkNotNullParameter(memberViewHolder, "this$1");
            int position = memberViewHolder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                groupMemberAdapter.listener.onMemberClick(view, position, groupMemberAdapter.groupList.get(position));
            }
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getNumberView() {
            return this.numberView;
        }
    }

    public GroupMemberAdapter(List<GroupContact> list, OnMemberClickListener onMemberClickListener) {
        Intrinsics.checkNotNullParameter(list, "groupList");
        Intrinsics.checkNotNullParameter(onMemberClickListener, "listener");
        this.groupList = list;
        this.listener = onMemberClickListener;
    }

    public void bindMember(MemberViewHolder memberViewHolder, int position) {
        Intrinsics.checkNotNullParameter(memberViewHolder, "holder");
        // RecyclerView.NO_POSITION is -1, so this skips binding when no position is known, and the
        // row keeps whatever text it showed before.
        if (position > -1) {
            GroupContact groupContact = this.groupList.get(position);
            memberViewHolder.getNameView().setText(groupContact.getMemberName());
            memberViewHolder.getNumberView().setText(groupContact.getMemberNumber());
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edit_group_member_adapter, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context)\n   …r_adapter, parent, false)");
        return new MemberViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.groupList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MemberViewHolder.
        bindMember((MemberViewHolder) viewHolder, position);
    }
}
