/*
 * Shows item-list dialogs through ItemDialogFragment and turns a tap into one callback, with
 * helpers that build the string lists those dialogs display. Each show method wraps the list in a
 * single ItemList, dismisses the fragment on a click, then reports the result; any exception on
 * the way is printed and swallowed, so the callback is simply never called.
 */
package dialog2;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.callback.BooleanCallback;

import kotlin.collections.CollectionsKt;

import dialog.DialogItem;
import dialog.ItemDialogFragment;
import dialog.ItemList;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DialogUtils {
    public static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    /**
     * A null list throws inside the try and is only printed, so no dialog appears; a null
     * fragmentManager also shows nothing, without any error.
     */
    public static final void showListDialog(FragmentManager fragmentManager, List list, final BooleanCallback dialogResponseListener) {
        Intrinsics.checkNotNullParameter(dialogResponseListener, "dialogResponseListener");
        try {
            Intrinsics.checkNotNull(list);
            final ItemDialogFragment dialog = ItemDialogFragment.Companion.create(new ArrayList<>(CollectionsKt.listOf(new ItemList[]{new ItemList(list)})));
            if (dialog != null && !dialog.isAdded()) {
                dialog.setOnItemClickListener(new ItemDialogFragment.OnItemClickListener() {
                    public void onItemClick(View view, DialogItem item, int index, int position) {
                        dialog.dismiss();
                        // Position 1 maps to false and every other position to true; with
                        // buildTitleList("Delete") the items are "Delete" and "Cancel", so tapping
                        // Cancel reports false.
                        dialogResponseListener.onResult(position != 1);
                    }
                });
                if (fragmentManager != null) {
                    dialog.show(fragmentManager, "");
                }
            } else if (dialog != null) {
                // A fragment that is already added is dismissed rather than shown a second time.
                dialog.dismissWithAnimation();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final void showSelectableListDialog(FragmentManager fragmentManager, final List list, final BooleanCallback dialogResponseListener) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(dialogResponseListener, "dialogResponseListener");
        try {
            final ItemDialogFragment dialog = ItemDialogFragment.Companion.create(new ArrayList<>(CollectionsKt.listOf(new ItemList[]{new ItemList(list)})));
            if (dialog != null && !dialog.isAdded()) {
                dialog.setOnItemClickListener(new ItemDialogFragment.OnItemClickListener() {
                    public void onItemClick(View view, DialogItem item, int index, int position) {
                        dialog.dismiss();
                        // Passes the tapped element of the original list, so position must index
                        // that same list.
                        dialogResponseListener.onResult(list.get(position));
                    }
                });
                // Unlike showListDialog, a null fragmentManager throws here, and the exception is
                // caught and printed below.
                Intrinsics.checkNotNull(fragmentManager);
                dialog.show(fragmentManager, "");
            } else if (dialog != null) {
                dialog.dismissWithAnimation();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The group entry comes first and the favourite entry second, its text chosen by isFavourite,
     * so the favourite action is always at position 1.
     */
    public final List buildFavouriteOptions(boolean isFavourite) {
        List list = new ArrayList();
        list.add("Add to Group");
        list.add(isFavourite ? "Remove from Favourite" : "Add to Favourite");
        return list;
    }

    public static final List buildTitleList(String firstTitle) {
        Intrinsics.checkNotNullParameter(firstTitle, "firstTitle");
        List list = new ArrayList();
        list.add(firstTitle);
        list.add("Cancel");
        return list;
    }
}
