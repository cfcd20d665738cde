/*
 * Runs the app from SplashActivity into Home in Robolectric with two contacts and two messages,
 * then renders Home and prints its texts. Home is built from the intent the splash started, so it
 * gets whatever the splash put in that intent. The decor view is measured and laid out at 480 by
 * 800 by hand before drawing, so that the printed texts and the picture have a size to work with.
 */
package crazy.pradeep.multismssender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.activity.SplashActivity;
import testsupport.Host;

/**
 * The start command (README): the app in its host. Robolectric stands for the device, with a few
 * contacts and messages in the stand-in providers; SplashActivity starts, its timers run into Home,
 * and the texts Home shows are printed and a picture of it is saved to target/home.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.device();
        Host.addContact("Ann Smith", "5551230001");
        Host.addContact("Bob Jones", "5551230002");
        // Both messages are received; the first, a minute old, is unread, and the second is read.
        Host.addSms("5551230001", "See you at five", System.currentTimeMillis() - 60000, true, false);
        Host.addSms("5551230002", "Thanks!", System.currentTimeMillis(), true, true);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash's timers time to fire and start the next activity.
        Host.idle(4000);
        // getNextStartedActivity only reports the start, so Home is built here from that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Home.class, next).setup().get();
        Host.idle(3000);

        View root = home.getWindow().getDecorView();
        // EXACTLY pins the root to 480 by 800 pixels, the same size as the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality 100 has no effect; the target directory has to
            // exist, or opening the stream throws.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/home.png");
    }

    /**
     * Walks the tree depth first and prints each TextView that has text, indented by two spaces; a
     * view that is not VISIBLE is skipped along with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
