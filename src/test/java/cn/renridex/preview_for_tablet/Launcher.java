package cn.renridex.preview_for_tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command, not a test: Robolectric only runs inside JUnit, so this builds MainActivity
 * through its whole start, runs the main looper for -Dseconds, and prints what the screen shows.
 * The settings server_url, update_url, org_name and org_code are taken from -D options.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws InterruptedException {
        // Only keys given as -D options are set; the rest stay as they are.
        for (String key : new String[]{"server_url", "update_url", "org_name", "org_code"}) {
            if (System.getProperty(key) != null) {
                SPStaticUtils.put(key, System.getProperty(key));
            }
        }
        // The main looper runs only when idleFor is called below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten rounds of 100 ms per second, 5 s by default: each round sleeps in real time for
        // OkHttp's threads, then moves the looper clock by the same amount.
        for (long i = 10L * Integer.getInteger("seconds", 5); i > 0; i--) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Only cells that are laid out now are printed, each with its adapter position.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            System.out.println("cell " + grid.getChildAdapterPosition(cell) + ": " + AppTestBase.texts(cell));
        }
        for (String toast : AppTestBase.toasts()) {
            System.out.println("toast: " + toast);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs already dismissed; only the ones still showing
            // are printed.
            if (dialog.isShowing()) {
                System.out.println("dialog: " + AppTestBase.texts(dialog.getWindow().getDecorView()));
            }
        }
    }
}
