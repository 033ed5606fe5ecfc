/*
 * Tests the update check that MainActivity makes at start against a MockWebServer set as
 * "update_url". A JSON reply with HasUpdate true opens a dialog built from VersionName and
 * ModifyContent, and its update button opens DownloadUrl. IsIgnorable decides whether the dialog
 * can be cancelled. A reply without an update, one that is not JSON, or an HTTP error opens no
 * dialog.
 */
package cn.renridex.preview_for_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPStaticUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateCheckTest extends AppTestBase {
    MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Only HasUpdate and IsIgnorable vary. The dialog title uses VersionName and its message uses
     * ModifyContent.
     */
    static MockResponse reply(boolean hasUpdate, boolean ignorable) {
        return new MockResponse().setBody("{\"HasUpdate\":" + hasUpdate + ",\"IsIgnorable\":" + ignorable
                + ",\"VersionCode\":118,\"VersionName\":\"2.1.2\",\"ModifyContent\":\"修复已知问题\","
                + "\"DownloadUrl\":\"http://127.0.0.1/app-2.1.2.apk\",\"ApkSize\":20480}");
    }

    /** Starts the app against an update server giving this reply, and waits for its answer to be read. */
    MainActivity check(MockResponse reply) throws InterruptedException {
        // The reply is queued and the URL saved before start, because the check happens while the
        // activity starts.
        server.enqueue(reply);
        SPStaticUtils.put("update_url", server.url("/app/update").toString());
        MainActivity activity = start();
        assertEquals("/app/update", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Nothing signals when the reply has been read, so a fixed 300 ms wait covers that gap
        // before idle(0) runs the main-thread work it posted.
        Thread.sleep(300);
        idle(0);
        return activity;
    }

    @Test
    public void updateDialogOpensTheDownload() throws Exception {
        MainActivity activity = check(reply(true, true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The texts come in order: title, message, then the negative and positive buttons.
        assertEquals(Arrays.asList("发现新版本 2.1.2", "修复已知问题", "取消", "立即更新"), texts(dialog.getWindow().getDecorView()));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app-2.1.2.apk", view.getDataString());
    }

    @Test
    public void updateThatIsNotIgnorableHasNoCancel() throws Exception {
        check(reply(true, false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // When the update can't be ignored, the cancel button is hidden and the dialog can't be
        // dismissed.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void noDialogWithoutAnUpdateOrAReply() throws Exception {
        // Each of the three calls starts an activity against its own queued reply, and the check
        // below covers all three.
        check(reply(false, true));
        check(new MockResponse().setBody("not json"));
        check(new MockResponse().setResponseCode(404));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
