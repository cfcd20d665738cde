/*
 * Starts Home in Robolectric with one contact, Ann Smith, and checks its tabs, intro, dialogs, SIM
 * choice, shared text, back handling and menus. Every test but the intro one goes through
 * startHome, which sets the first-start preferences before building the activity. Tabs are
 * switched through select, and rows inside a tab are laid out by hand before they are read.
 * Dialogs are found through ShadowDialog's latest dialog or, for ItemDialogFragment, through
 * dialogOf's scan of the fragment manager.
 */
package crazy.pradeep.multismssender.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.holdAndLift;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import app.sms.database.SmsDatabase;
import app.sms.send.SmsUtils;
import app.util.PermissionHelper;
import app.util.PrefsHelper;
import app.util.ProgressHelper;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.settings.SettingActivity;
import dialog.ItemDialogFragment;
import dialog2.SetupDialog;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
        Host.addContact("Ann Smith", "5551230001");
    }

    /** Home as it is after the first start: the intro seen and the SIM chosen once. */
    private Home startHome(Intent intent) {
        // These are set before the build, because the intro test shows that a Home built without
        // them opens with the intro.
        PrefsHelper.INSTANCE.setIntroDisplayed(app, true);
        PrefsHelper.INSTANCE.setShowSimClickDialog(app, "true");
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        // Idles so that work posted during start-up settles before the caller looks at the views.
        Host.idle(2000);
        return home;
    }

    private static void select(Home home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        Host.idle(1000);
    }

    @Test
    public void homeShowsFiveTabsWithIconsAndTheUnreadCount() {
        // One received, unread message from Ann gives the badge its 1.
        Host.addSms("5551230001", "Hello", 1000L, true, false);
        Home home = startHome(new Intent(app, Home.class));
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        // Each of the five tabs uses a custom view whose icon must be visible.
        for (int i = 0; i < 5; i++) {
            assertTrue(tabs.getTabAt(i).getCustomView().findViewById(R.id.icon).getVisibility() == View.VISIBLE);
        }
        // The badge is checked after moving to tab 4, so switching tabs does not clear it.
        select(home, 4);
        Host.idle(2000);
        TextView count = home.findViewById(R.id.tvMessageCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void contactsLoadedAgainAfterTheGrantKeepFiveTabs() {
        Home home = startHome(new Intent(app, Home.class));
        // Calls the permission callback the way the system would after a READ_CONTACTS grant;
        // loading again must not add tabs, and the pager must still move to tab 2.
        home.onRequestPermissionsResult(PermissionHelper.instance.getCode101(),
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle(2000);
        assertEquals(5, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        select(home, 2);
        assertEquals(2, ((ViewPager2) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aProgressClosedElsewhereGivesWayToTheNextOne() {
        Home home = startHome(new Intent(app, Home.class));
        // The progress dialog that Home opened is dismissed outside the helper; the next
        // showProgress must then open a new dialog titled Deleting rather than hold on to the
        // closed one.
        home.showProgress(true);
        ShadowDialog.getLatestDialog().dismiss();
        ProgressHelper.instance.showProgress(home, "Deleting", "Please wait...");
        assertEquals("Deleting", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void tabSwipeFollowsTheSetting() {
        // With tab swipe set to "false", the pager takes no swipe input.
        PrefsHelper.INSTANCE.setHomeTabSwipeManage(app, "false");
        Home home = startHome(new Intent(app, Home.class));
        assertFalse(((ViewPager2) home.findViewById(R.id.viewpager)).isUserInputEnabled());
    }

    @Test
    public void theContactsTabListsThePhoneBookAndAddsAFavourite() {
        Home home = startHome(new Intent(app, Home.class));
        RecyclerView list = contactsTab(home);
        // The contacts tab lists the one phone-book entry.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Ann Smith", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Tapping the row opens an ItemDialogFragment of options for that contact.
        row.findViewById(R.id.contact_ly).performClick();
        Host.idle(500);
        ItemDialogFragment options = dialogOf(home);
        // the second item is "Add to Favourite"
        ViewGroup items = options.getView().findViewById(R.id.ll_dialog);
        items.getChildAt(1).performClick();
        Host.idle(500);
        // The favourite is stored under the contact's name and number.
        assertTrue(SmsDatabase.getInstance(app).isFavourite("Ann Smith", "5551230001"));
    }

    @Test
    public void aLongPressOnAContactSelectsItAndNoTapFollows() {
        Home home = startHome(new Intent(app, Home.class));
        RecyclerView list = contactsTab(home);
        // holdAndLift presses long enough to count as a long press and then lifts; the lift must
        // not count as a tap, so no options dialog is open afterwards.
        holdAndLift(list.getChildAt(0).findViewById(R.id.contact_ly));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ItemDialogFragment);
        }
        // Laying out again rebinds the row, so its background shows the selection.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // the selected row is grey
        assertEquals(R.drawable.contact_list_item_gray,
                shadowOf(list.getChildAt(0).findViewById(R.id.contact_ly).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theIntroRunsOverTheTabsAtFirstStartThenTheSetupDialog() {
        // Built without startHome, so the intro has not been seen yet.
        Home home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class)).setup().get();
        Host.idle(2000);
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // Each step clicks the decor view's last child, the overlay over the tabs, to move on; six
        // clicks bring the intro to its end.
        for (int step = 0; step < 6; step++) {
            View overlay = decor.getChildAt(decor.getChildCount() - 1);
            overlay.performClick();
            Host.idle(1500);
        }
        // After the last step the intro is marked as seen and the setup dialog opens.
        assertTrue(PrefsHelper.INSTANCE.isIntroDisplayed(app));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetupDialog);
    }

    /** The contacts tab chosen, its phone book loaded and its rows laid out. */
    private static RecyclerView contactsTab(Home home) {
        // measure(0, 0) is an unspecified spec of size 0; the layout at 480 by 800 then gives the
        // RecyclerView room to create its rows, which getChildAt needs.
        select(home, 3);
        RecyclerView list = home.findViewById(R.id.rvContacts);
        Host.idle(1000);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Samples the centre pixel of the toolbar's SIM icon to tell one icon from another; the icon
     * has to be a BitmapDrawable for the cast to hold.
     */
    private static int simIconColour(Home home) {
        Toolbar bar = home.findViewById(R.id.toolbar);
        Bitmap icon = ((BitmapDrawable) bar.getMenu().findItem(R.id.simStatus).getIcon()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void theSimMenuChoosesTheSimThatSends() {
        SubscriptionManager subscriptions = app.getSystemService(SubscriptionManager.class);
        // Two active subscriptions, ids 11 and 12, in slots 0 and 1.
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).buildSubscriptionInfo());
        Home home = startHome(new Intent(app, Home.class));
        int firstSim = simIconColour(home);
        // Starting on the first SIM, a click on the menu item switches to slot 1, and SmsUtils
        // then sends through subscription 12.
        shadowOf(home).clickMenuItem(R.id.simStatus);
        assertEquals("1", PrefsHelper.INSTANCE.getDefaultSimIndex(app));
        // the second SIM's icon shows on the toolbar and differs from the first's
        assertNotEquals(firstSim, simIconColour(home));
        // The new icon must also differ from the primary colour.
        assertNotEquals(ContextCompat.getColor(app, R.color.colorPrimary), simIconColour(home));
        SmsManager manager = SmsUtils.instance.getSmsManager(app);
        assertEquals(12, manager.getSubscriptionId());
        // a saved SIM that matches neither slot gives way to the first SIM, its slot and its subscription
        PrefsHelper.INSTANCE.setDefaultSimIndex(app, "5");
        shadowOf(home).clickMenuItem(R.id.simStatus);
        assertEquals("0", PrefsHelper.INSTANCE.getDefaultSimIndex(app));
        assertEquals("11", PrefsHelper.INSTANCE.getDefaultSubId(app));
    }

    @Test
    public void textSharedFromAnotherAppLandsInTheMessageBox() {
        // A plain-text ACTION_SEND carrying Meeting at 6 as its text.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, Home.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Meeting at 6");
        Home home = startHome(share);
        assertEquals("Meeting at 6", ((EditText) home.findViewById(R.id.ed_msg)).getText().toString());
    }

    @Test
    public void backReturnsToTheFirstTabThenAsksBeforeExit() {
        Home home = startHome(new Intent(app, Home.class));
        select(home, 2);
        // Back from a tab other than the first returns to tab 0 and does not leave the app.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, ((ViewPager2) home.findViewById(R.id.viewpager)).getCurrentItem());
        // Back on tab 0 opens the exit dialog, and its first entry finishes the activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        Host.idle(500);
        ItemDialogFragment exit = dialogOf(home);
        ((ViewGroup) exit.getView().findViewById(R.id.ll_dialog)).getChildAt(0).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theMenusOpenTheSettingsAndRunTheSendPath() {
        Home home = startHome(new Intent(app, Home.class));
        // The settings item starts SettingActivity.
        shadowOf(home).clickMenuItem(R.id.setting);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Send with no number entered stops at a toast whose custom view shows msg_enter_mobile in
        // pop_txt.
        shadowOf(home).clickMenuItem(R.id.send);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(app.getString(R.string.msg_enter_mobile), ((TextView) toast.findViewById(R.id.pop_txt)).getText().toString());
    }

    /**
     * Returns the first ItemDialogFragment attached to Home, or fails the test with an
     * AssertionError when there is none.
     */
    private static ItemDialogFragment dialogOf(Home home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItemDialogFragment) {
                return (ItemDialogFragment) fragment;
            }
        }
        throw new AssertionError("no list dialog");
    }
}
