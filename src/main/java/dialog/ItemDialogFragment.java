/*
 * Shows groups of items as rows in a frameless dialog that slides in and out. Factory.create
 * copies the groups. onCreateView inflates the layout and calls setupContainer, which adds one row
 * per item, styled by its place in its group, then posts the show animation. A tap on the
 * container or a back press calls dismissWithAnimation, which plays the hide animation and
 * dismisses the fragment once it ends; the animating field marks that run.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import crazy.pradeep.multismssender.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ItemDialogFragment extends DialogFragment {
    /**
     * Shared factory; its public constructor ignores the marker argument and forwards to the
     * private one.
     */
    public static final Factory     Companion   = new Factory(null);
    /**
     * True from the start to the end of a hide animation; the back-key handler reads it so
     * repeated presses do not restart the hide.
     */
    private boolean                 animating;
    /**
     * Assigned in setupContainer; both animations and the posted actions need it, so it must be
     * set before either runs.
     */
    private LinearLayout            container;
    /**
     * Loaded on the first hide and reused afterward; showAnimation is cached the same way on the
     * first show.
     */
    private Animation               hideAnimation;
    /**
     * Set only by Factory.create; if it stays null, setupContainer adds no rows and skips the show
     * animation.
     */
    private List<ItemList>          items;
    private OnItemClickListener     listener;
    private Animation               showAnimation;

    public interface OnItemClickListener {
        /**
         * groupIndex is the group's place in items and itemIndex the item's place within that
         * group, both counted from zero.
         */
        void onItemClick(View view, DialogItem dialogItem, int groupIndex, int itemIndex);
    }

    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {}

        /**
         * Copies the group references into a new list, so later changes to the caller's list do
         * not reach the dialog, though the ItemList objects are shared. A null argument fails
         * checkNotNull, and the catch turns that failure into a null return.
         */
        public final ItemDialogFragment create(ArrayList<ItemList> arrayList) {
            try {
                ItemDialogFragment itemDialogFragment = new ItemDialogFragment();
                Intrinsics.checkNotNull(arrayList);
                itemDialogFragment.items = new ArrayList(arrayList.size());
                List list = itemDialogFragment.items;
                Intrinsics.checkNotNull(list);
                list.addAll(arrayList);
                return itemDialogFragment;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Inflates one row and styles it from the item and its position; the returned view has no
     * parent yet.
     */
    private final View createItemView(final DialogItem dialogObject, final int groupIdx, final int itemIdx, ItemPosition position) {
        View inflate = View.inflate(getContext(), R.layout.lay_item, null);
        if (listener != null) {
            // Only rows built while a listener is set get this click handler.
            inflate.setOnClickListener(view -> onItemViewClick(this, dialogObject, groupIdx, itemIdx, view));
        }
        float dimension = requireContext().getResources().getDimension(R.dimen.def_gap);
        LinearLayout.LayoutParams params = null;
        ViewGroup.MarginLayoutParams params2 = null;
        // The cast truncates, so a gap of 16.5 px becomes 16.
        int gap = (int) dimension;
        // a missing position is laid out like a lone item
        if (position == null) {
            position = ItemPosition.ALONE;
        }
        // Rows that start a group get a top margin of gap, which separates groups; middle and last
        // rows keep default params, so they sit directly under the row above.
        switch (position) {
            case CENTER:
            case BOTTOM:
                break;
            case TOP:
            case ALONE:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, gap, 0, 0);
                inflate.setLayoutParams(params);
                break;
            default:
                params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, gap, 0, 0);
                inflate.setLayoutParams(params2);
                break;
        }
        // A nonzero backgroundRes from the item overrides the drawable chosen by position.
        if (dialogObject.getBackgroundRes() != 0) {
            inflate.setBackgroundResource(dialogObject.getBackgroundRes());
        } else {
            switch (position) {
                case CENTER:
                    inflate.setBackgroundResource(R.drawable.item_center);
                    break;
                case BOTTOM:
                    inflate.setBackgroundResource(R.drawable.item_bottom);
                    break;
                case TOP:
                    inflate.setBackgroundResource(R.drawable.item_top);
                    break;
                case ALONE:
                    inflate.setBackgroundResource(R.drawable.item_alone);
                    break;
                default:
                    inflate.setBackgroundResource(R.drawable.item_alone);
                    break;
            }
        }
        // Padding is set after the background because setting a background drawable can replace
        // the view's padding with the drawable's own.
        inflate.setPadding(gap, gap, gap, gap);
        TextView tvName = (TextView) inflate.findViewById(R.id.tv_name);
        tvName.setText(dialogObject.getText());
        // Zero means no colour was given, so the layout's colour stays.
        if (dialogObject.getTextColor() != 0) {
            tvName.setTextColor(dialogObject.getTextColor());
        }
        // The icon is made visible only when the item names an image; otherwise it keeps its
        // visibility from the layout.
        if (dialogObject.getImageRes() != 0) {
            ImageView imgIcon = (ImageView) inflate.findViewById(R.id.img);
            imgIcon.setImageResource(dialogObject.getImageRes());
            imgIcon.setVisibility(View.VISIBLE);
        }
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return inflate;
    }

    /**
     * Reads the listener when the click happens, so it must still be non-null then, not only when
     * the row was built.
     */
    private static final void onItemViewClick(ItemDialogFragment fragment, DialogItem dialogObject, int groupIdx, int itemIdx, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(dialogObject, "dialogObject");
        OnItemClickListener onItemClickListener = fragment.listener;
        Intrinsics.checkNotNull(onItemClickListener);
        onItemClickListener.onItemClick(view, dialogObject, groupIdx, itemIdx);
    }

    /**
     * Maps an index to its place in a group of the given size: size 1 gives ALONE; for size 3,
     * index 0 gives TOP, 1 gives CENTER and 2 gives BOTTOM; size 2 yields only TOP and BOTTOM.
     */
    private final ItemPosition positionOf(int idx, int size) {
        if (size == 1) {
            return ItemPosition.ALONE;
        }
        if (idx == 0) {
            return ItemPosition.TOP;
        }
        return idx == size - 1 ? ItemPosition.BOTTOM : ItemPosition.CENTER;
    }

    private final void setupContainer(View rootView) {
        this.container = (LinearLayout) rootView.findViewById(R.id.ll_dialog);
        LinearLayout linearLayout = this.container;
        Intrinsics.checkNotNull(linearLayout);
        linearLayout.setOnClickListener(view -> onContainerClick(this, view));
        if (this.items != null) {
            List list = this.items;
            Intrinsics.checkNotNull(list);
            int size = list.size();
            // Rows are added group by group in list order, so the container's children follow
            // items directly; i and j go to the click callback.
            for (int i = 0; i < size; i++) {
                List list2 = this.items;
                Intrinsics.checkNotNull(list2);
                ItemList itemList = (ItemList) list2.get(i);
                int count = itemList.size();
                for (int j = 0; j < count; j++) {
                    ViewGroup viewGroup = this.container;
                    Intrinsics.checkNotNull(viewGroup);
                    viewGroup.addView(createItemView(itemList.getItem(j), i, j, positionOf(j, itemList.size())));
                }
            }
            View view = this.container;
            Intrinsics.checkNotNull(view);
            // Posting defers the start until the view's queue runs it, after this setup returns
            // and the view is attached.
            view.post(() -> playShowAnimation(this));
        }
    }

    private static final void onContainerClick(ItemDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.dismissWithAnimation();
    }

    private static final void playShowAnimation(ItemDialogFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment.showAnimation == null) {
            fragment.showAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.bottom_in);
        }
        View view = fragment.container;
        Intrinsics.checkNotNull(view);
        view.startAnimation(fragment.showAnimation);
    }

    private static final boolean onDialogKey(ItemDialogFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(event, "event");
        // only the back key is handled
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Every back press-down is consumed, but a hide only starts when
        // the dialog is showing and not already animating, so repeated presses do not restart it.
        // Up events are not consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragment.getDialog() != null) {
                Dialog shownDialog = fragment.getDialog();
                Intrinsics.checkNotNull(shownDialog);
                if (shownDialog.isShowing()) {
                    if (!fragment.animating) {
                        fragment.dismissWithAnimation();
                    } else {
                        return true;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Starts the slide-out on the container and dismisses the fragment when it ends. Each call
     * sets a new listener on the cached animation, replacing any earlier one.
     */
    public final void dismissWithAnimation() {
        if (this.hideAnimation == null) {
            this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        }
        Animation animation = this.hideAnimation;
        Intrinsics.checkNotNull(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            private void dismissAfterAnimation(ItemDialogFragment fragment) {
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                fragment.dismiss();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                // Cleared before dismissing, so the back handler no longer sees a hide in
                // progress.
                animating = false;
                View view = container;
                Intrinsics.checkNotNull(view);
                ItemDialogFragment fragment = ItemDialogFragment.this;
                // The dismiss is posted rather than called inside the animation callback, so the
                // fragment is torn down only after that callback has returned.
                view.post(() -> dismissAfterAnimation(fragment));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                animating = true;
            }
        });
        View view = this.container;
        Intrinsics.checkNotNull(view);
        view.startAnimation(this.hideAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog's own frame, so the look comes from the given style and
        // the layout.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "rootView");
        // All rows are built here, so a listener set later does not reach them.
        setupContainer(view);
        Dialog dialog = getDialog();
        // getDialog must be non-null here, so the fragment has to be shown as a dialog; otherwise
        // checkNotNull throws.
        Intrinsics.checkNotNull(dialog);
        if (dialog.getWindow() != null) {
            Dialog windowDialog = getDialog();
            Intrinsics.checkNotNull(windowDialog);
            Window window = windowDialog.getWindow();
            Intrinsics.checkNotNull(window);
            // no dimming behind the dialog
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        Dialog keyDialog = getDialog();
        Intrinsics.checkNotNull(keyDialog);
        // Back press-downs go to onDialogKey, which starts the hide animation instead of leaving
        // them to the dialog.
        keyDialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(this, dialogInterface, keyCode, event));
        return view;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // An already added fragment is dismissed first, so it is shown afresh instead of being
        // added while still added.
        if (isAdded()) {
            dismiss();
        }
        super.show(manager, tag);
    }
}
