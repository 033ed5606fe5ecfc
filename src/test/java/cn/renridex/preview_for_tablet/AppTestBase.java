/*
 * The test helpers share one flow. start saves the given streams and builds the activity, and idle
 * and waitFor run its main looper. cell, player and createSurfaces reach a grid row's views, its
 * Player and the surfaces that let it play. player and toasts read private state by reflection
 * through field, and texts flattens what a view shows. The registered shadow gives every
 * SurfaceView a holder with a real Surface.
 */
package cn.renridex.preview_for_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.blankj.utilcode.util.SPStaticUtils;
import com.xuexiang.xqrcode.XQRCode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts MainActivity as the app does, as in a new process: the settings cleared, no VPN, and both
 * servers pointed at a closed local port unless a test points them elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowSurfaceViewWithSurface.class)
public abstract class AppTestBase {
    /**
     * Loopback port 9: with nothing listening there, requests fail, so the code under test takes
     * its failure path.
     */
    static final String CLOSED = "http://127.0.0.1:9";

    ActivityController<MainActivity> controller;

    @Before
    public void clearSettings() {
        // Cleared first, because clearing after the puts would wipe the two server urls.
        SPStaticUtils.clear();
        SPStaticUtils.put("server_url", CLOSED);
        SPStaticUtils.put("update_url", CLOSED + "/update");
        // The VPN companion is static and outlives each test; null device info makes a later start
        // fail at once with code -1.
        TencentVpnUtils.Companion.init(null, null);
        TencentVpnUtils.Companion.stop();
    }

    MainActivity start(Stream... saved) {
        for (Stream stream : saved) {
            // Saved before the activity is built; UrlViewModel posts the saved streams when
            // org_code is empty, as clearSettings leaves it.
            stream.save();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs tasks posted to the main looper during setup.
        idle(0);
        return controller.get();
    }

    /** Taps the scan button and answers the scanner screen it starts with a scan result. */
    static void scan(MainActivity activity, int type, String data) {
        cell(activity, 2).findViewById(R.id.btn_scan).performClick();
        // Pops the started intent, so each scan call consumes its own scanner launch.
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(XQRCode.ScanActivity.class.getName(), scanner.getComponent().getClassName());
        Intent result = new Intent().putExtra("result_type", type).putExtra("result_data", data);
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, result);
        idle(0);
    }

    /** Runs the main looper, its clock moved on by millis. */
    static void idle(long millis) {
        // With 0, only tasks already due run; a larger value also runs delayed tasks that come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives OkHttp's threads real time, running the main looper, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about five seconds, before the final assertion fails
        // the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    static View cell(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The row must be laid out; otherwise the holder is null and this throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static Player player(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The adapter's private players map is keyed by view holder, so a row is looked up through
        // its current holder.
        return ((Map<?, Player>) field(activity.playerAdapter, "players")).get(grid.findViewHolderForAdapterPosition(position));
    }

    static Object field(Object object, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            // Wrapping the exception as an AssertionError makes a missing field fail the test with
            // its cause.
            throw new AssertionError(e);
        }
    }

    /** Creates the surface of every SurfaceView under root, as the window would. */
    static void createSurfaces(View root) {
        if (root instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(root)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                // Calling each registered callback stands in for the window creating the surface;
                // the video tests expect playback to start only after this.
                callback.surfaceCreated(holder);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                createSurfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    static int drawableOf(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        // Gives the drawable's source resource id, which can be compared with R.drawable values.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The shadow keeps the toast text in a private field named text.
            texts.add((String) field(shadowOf(toast), "text"));
        }
        return texts;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks ancestors, so text inside a hidden parent is skipped.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Robolectric's holder has no surface; the player needs one. */
    @Implements(SurfaceView.class)
    public static class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * There is one holder per SurfaceView, and its Surface is made once, so repeated
         * getSurface calls return the same object.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // Both methods return the same holder, so the callbacks the view registers through
            // getHolder are the ones createSurfaces calls.
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }
}
