/*
 * Walks the user through the home screen as a chain of tap-target prompts: the tabs at positions 0
 * to 4 in turn, then the add-contacts button of the home fragment. start shows the first prompt,
 * each prompt is tagged with a key, and onPromptSelected uses the selected key to show the next
 * step. The showing flag is shared state: it is set when a prompt appears and cleared when the
 * chain ends, and selections advance only while it is set. Ending through onPromptDismissed
 * records the intro as displayed and notifies the DismissListener.
 */
package app.intro;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;

import app.groups.SendMessageFragment;

import prompt.PromptListener;

import options.FocalSize;
import options.PromptGravity;
import options.TargetShape;

import tap.TapTargetPrompt;

import app.util.AppUtils;
import app.util.PrefsHelper;

import java.util.Objects;

public final class IntroSequencer implements PromptListener {

    /**
     * Called once the intro ends through onPromptDismissed; the listener may be null.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private final Home homeActivity;
    private final TabLayout tabLayout;
    private final DismissListener listener;

    private TapTargetPrompt prompt;
    /**
     * True while the chain is running; onPromptSelected ignores selections when it is false.
     */
    private boolean showing;
    /**
     * Each key tags one step's prompt and is what onPromptSelected compares against to pick the
     * next step; the phonebook key belongs to the last step, matches no branch and so ends the
     * intro.
     */
    private final String messageKey = "msg_intro1";
    private final String groupKey = "group_intro1";
    private final String historyKey = "history_intro1";
    private final String contactsKey = "contacts_intro1";
    private final String inboxKey = "inbox_intro1";
    private final String phonebookKey = "phonebook_key";

    public IntroSequencer(Home homeActivity, TabLayout tabLayout, DismissListener listener) {
        this.homeActivity = homeActivity;
        this.tabLayout = tabLayout;
        this.listener = listener;
    }

    private void showContactsIntro() {
        try {
            // Index 3 holds the contacts tab; a missing tab makes requireNonNull throw, which is
            // caught and recorded, while a tab without a custom view passes null on and showPrompt
            // then ends the intro.
            TabLayout.Tab tabItem = tabLayout.getTabAt(3);
            Objects.requireNonNull(tabItem);
            View tab = tabItem.getCustomView();
            showPrompt(tab, contactsKey, "Add multiple contacts into groups or add into favourites", "Contacts");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    private void showGroupIntro() {
        try {
            TabLayout.Tab tabItem = tabLayout.getTabAt(1);
            Objects.requireNonNull(tabItem);
            View tab = tabItem.getCustomView();
            showPrompt(tab, groupKey, "Manage your groups", "Group");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    private void showHistoryIntro() {
        try {
            TabLayout.Tab tabItem = tabLayout.getTabAt(2);
            Objects.requireNonNull(tabItem);
            View tab = tabItem.getCustomView();
            showPrompt(tab, historyKey, "Show your group message sent History", "Group History");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    private void showInboxIntro() {
        try {
            TabLayout.Tab tabItem = tabLayout.getTabAt(4);
            Objects.requireNonNull(tabItem);
            View tab = tabItem.getCustomView();
            showPrompt(tab, inboxKey, "Manage your messages", "Inbox");
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other tab steps, a failure here also shows its message to the user in a
            // short toast.
            Toast.makeText(homeActivity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    private void showPrompt(final View target, String idKey, String description, String title) {
        // The dimension comes back in pixels as a float and the cast truncates it to an int.
        final int padding = (int) homeActivity.getResources().getDimension(R.dimen._25sdp);
        // A null target shows nothing and ends the intro as a dismissal does, so the listener
        // is told.
        if (target != null) {
            showing = true;
            // The prompt gets this object as its listener and idKey as its usage id, which ties
            // the callbacks below to the step being shown.
            prompt = new TapTargetPrompt.Builder(homeActivity)
                    .enableDotAnimation(true)
                    .enableIcon(false)
                    .setFocusGravity(PromptGravity.CENTER)
                    .setFocusType(FocalSize.MINIMUM)
                    .setDelayMillis(100)
                    .enableFadeAnimation(true)
                    .setTitle(title)
                    .performClick(true)
                    .dismissOnTouch(true)
                    .setInfoText(description)
                    .setIdempotent(false)
                    .setTargetPadding(padding)
                    .setTarget(target)
                    .setShape(TargetShape.CIRCLE)
                    .setListener(this)
                    .setUsageId(idKey)
                    .show();
        } else {
            onPromptDismissed();
        }
    }

    private void showMessageIntro() {
        try {
            TabLayout.Tab tabItem = tabLayout.getTabAt(0);
            Objects.requireNonNull(tabItem);
            View tab = tabItem.getCustomView();
            showPrompt(tab, messageKey, "Here you compose message", "Message");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    private void showChooseContactsIntro() {
        try {
            // With no home fragment, or when this step fails, the intro ends as a dismissal does.
            if (homeActivity.getHomeFragment() != null) {
                SendMessageFragment fragment = homeActivity.getHomeFragment();
                Objects.requireNonNull(fragment);
                // The add-contacts button is the target; if it is null, showPrompt ends the intro.
                View target = fragment.getAddContactsButton();
                showPrompt(
                        target,
                        phonebookKey,
                        "Select contacts from groups, favourites,  phone book or import from excel file  to send messages",
                        "Choose Contacts"
                );
            } else {
                onPromptDismissed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
            onPromptDismissed();
        }
    }

    @Override
    public void onPromptDismissed() {
        showing = false;
        // The intro has run to its end once, so Home does not show it again.
        PrefsHelper.INSTANCE.setIntroDisplayed(homeActivity, true);
        Log.e("TAG", "onDismissListener: ");
        if (listener != null) {
            listener.onDismiss();
        }
    }

    // Moves on to the next intro step once the current one has been acknowledged
    @Override
    public void onPromptSelected(String key) {
        // Selections after dismissPrompt or after the chain has ended do nothing, since both clear
        // showing.
        if (showing) {
            if (Objects.equals(key, messageKey)) {
                showGroupIntro();
            } else if (Objects.equals(key, groupKey)) {
                showHistoryIntro();
            } else if (Objects.equals(key, historyKey)) {
                showContactsIntro();
            } else if (Objects.equals(key, contactsKey)) {
                showInboxIntro();
            } else if (Objects.equals(key, inboxKey)) {
                showChooseContactsIntro();
            } else {
                // Any other key, including the phonebook key of the final step, ends the intro.
                onPromptDismissed();
                showing = false;
            }
        }
    }

    /**
     * Closes the current prompt and clears showing so no late selection advances the chain; it
     * does not itself record the intro as displayed or notify the listener, and it does nothing if
     * no prompt was ever shown.
     */
    public final void dismissPrompt() {
        if (prompt != null) {
            prompt.dismiss();
            showing = false;
        }
    }

    public final boolean isShowing() {
        return showing;
    }

    public final void start() {
        // The chain always begins at the message tab, index 0.
        showMessageIntro();
    }
}
