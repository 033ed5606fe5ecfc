/*
 * Tests the bonded-network switch on MainActivity through the MultiLink stub, whose static
 * deviceInfo and callback show whether the tunnel was started, since stop clears both. The
 * activity starts the tunnel on its own 3000 ms after launch. ShadowVpnService's prepare result
 * decides whether the consent screen appears: non-null means consent is needed, null means it was
 * already granted. The tests then check the loading bar, the switch's icon and enabled state, and
 * the per-network rate display driven through the kept callback.
 */
package cn.renridex.preview_for_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import cn.renridex.preview_for_tablet.viewmodels.CommonViewModel;

import com.android.linkboost.multi.MultiLink;
import com.android.linkboost.multi.PathDetail;
import com.blankj.utilcode.util.SPStaticUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowVpnService;

public class TvuFragmentTest extends AppTestBase {

    /**
     * The org name is saved before start so the switch is enabled. Device info is set after start
     * and is expected to be passed on unchanged to MultiLink.start.
     */
    MainActivity registered() {
        SPStaticUtils.put("org_name", "演示机构");
        MainActivity activity = start();
        new ViewModelProvider(activity).get(CommonViewModel.class).deviceInfo.setValue("device-info");
        return activity;
    }

    static int switchIcon(MainActivity activity) {
        return drawableOf(activity.getWindow().getDecorView(), R.id.switch_tvu);
    }

    /**
     * Checks only the view's own visibility, unlike isShown, which also looks at its parents.
     */
    static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the delayed start, which asks for consent, and answers the consent screen. */
    static void consent(MainActivity activity, int resultCode) {
        // A non-null prepare result makes the delayed start ask for consent.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        // The 2900 and 100 ms steps bracket the 3000 ms delay: nothing shows at 2900 ms, and at
        // 3000 ms the loading bar replaces the switch while consent is awaited.
        idle(2900);
        assertFalse(shown(activity, R.id.loadingBar));
        idle(100);
        assertTrue(shown(activity, R.id.loadingBar));
        assertFalse(shown(activity, R.id.switch_tvu));
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, resultCode, null);
    }

    @Test
    public void vpnStartsAfterConsentAndTheSwitchToggles() {
        MainActivity activity = registered();
        // The stub's start calls onConnected at once, so the UI settles without any further
        // idling.
        consent(activity, Activity.RESULT_OK);
        assertFalse(shown(activity, R.id.loadingBar));
        assertTrue(shown(activity, R.id.switch_tvu));
        assertEquals(R.drawable.juhe_on, switchIcon(activity));
        assertEquals("device-info", MultiLink.deviceInfo);

        // Turning the switch off stops the tunnel, which clears the kept callback.
        activity.findViewById(R.id.switch_tvu).performClick();
        assertEquals(R.drawable.juhe_off, switchIcon(activity));
        assertNull(MultiLink.callback);
        // A null prepare result means consent is already granted, so turning the switch back on
        // needs no consent screen. The icon is on straight after the click.
        ShadowVpnService.setPrepareResult(null);
        activity.findViewById(R.id.switch_tvu).performClick();
        assertEquals(R.drawable.juhe_on, switchIcon(activity));

        // Destroying the activity stops the tunnel.
        controller.destroy();
        assertNull(MultiLink.callback);
    }

    @Test
    public void leavingBeforeTheDelayedStartStartsNoVpn() {
        registered();
        ShadowVpnService.setPrepareResult(null);
        // The activity is left before the 3000 ms delay ends, and idling the full delay afterwards
        // shows the pending start was dropped.
        controller.pause().stop().destroy();
        idle(3000);
        assertNull(MultiLink.callback);
    }

    @Test
    public void refusedConsentEndsWithTheSwitchOff() {
        MainActivity activity = registered();
        consent(activity, Activity.RESULT_CANCELED);
        assertSwitchOff(activity);
    }

    @Test
    public void missingDeviceInfoEndsWithTheSwitchOff() {
        SPStaticUtils.put("org_name", "演示机构");
        MainActivity activity = start();
        // Consent is granted, but with no device info the delayed start ends with the switch off
        // and no tunnel.
        ShadowVpnService.setPrepareResult(null);
        idle(3000);
        assertSwitchOff(activity);
    }

    static void assertSwitchOff(MainActivity activity) {
        assertFalse(shown(activity, R.id.loadingBar));
        assertTrue(shown(activity, R.id.switch_tvu));
        assertFalse(shown(activity, R.id.tvu_status));
        assertEquals(R.drawable.juhe_off, switchIcon(activity));
        assertNull(MultiLink.callback);
    }

    @Test
    public void switchNeedsAnOrganisation() {
        MainActivity activity = start();
        View vpnSwitch = activity.findViewById(R.id.switch_tvu);
        assertFalse(vpnSwitch.isEnabled());
        // A switch without an organisation is disabled and drawn at half alpha. Setting orgName
        // updates it without idling.
        assertEquals(0.5f, vpnSwitch.getAlpha(), 0);
        new ViewModelProvider(activity).get(CommonViewModel.class).orgName.setValue("演示机构");
        assertTrue(vpnSwitch.isEnabled());
        assertEquals(1f, vpnSwitch.getAlpha(), 0);
    }

    @Test
    public void pathUpdatesShowRatesOfKnownNetworks() {
        MainActivity activity = registered();
        ShadowVpnService.setPrepareResult(null);
        // Consent is granted, so after the delay the tunnel starts and MultiLink.callback is kept
        // for the updates below.
        idle(3000);
        View status = activity.findViewById(R.id.tvu_status);
        MultiLink.callback.onDataUpdate(0, 0, new ArrayList<>(Arrays.asList(
                new PathDetail(NetworkCapabilities.TRANSPORT_WIFI, 20000, 5000),
                new PathDetail(99, 1000, 1000),
                new PathDetail(NetworkCapabilities.TRANSPORT_CELLULAR, 1000, 1000))));
        // Each rate is (tx + rx) × 8 / 1000: WiFi gives 25000 × 8 / 1000 = 200, and cellular gives
        // 2000 × 8 / 1000 = 16. The path of unknown type 99 is left out.
        assertEquals(Arrays.asList("WiFi:200", "蜂窝:16"), texts(status));

        // A null path list hides the status, and so does a list that holds only unknown types.
        MultiLink.callback.onDataUpdate(0, 0, null);
        assertFalse(status.isShown());
        MultiLink.callback.onDataUpdate(0, 0, new ArrayList<>(Collections.singletonList(new PathDetail(99, 1, 1))));
        assertFalse(status.isShown());
    }
}
