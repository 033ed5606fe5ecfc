/*
 * Drives MainActivity through AppTestBase with four saved streams and checks the grid. It covers
 * the labels and players of each row, the audio and video playback controls, and how a Player
 * answers connection and playback events. It also covers rows that are rebound or shifted and the
 * results of scanning an organisation code.
 */
package cn.renridex.preview_for_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import cn.renridex.preview_for_tablet.larix.AspectFrameLayout;
import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.preview_for_tablet.viewmodels.ToastViewModel;

import com.blankj.utilcode.util.SPStaticUtils;
import com.wmspanel.libsldp.SldpConfig;
import com.wmspanel.libsldp.SldpPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    /**
     * Saved in this order; the tests find the first two in cells 0 and 1 and the last two in cells
     * 3 and 4, with cell 2 holding the scan button.
     */
    static Stream[] streams() {
        return new Stream[]{new Stream("srt://10.0.0.1:9000", "audio"), new Stream("sldp://10.0.0.2/live/out", "out"),
                new Stream("srt://[::1]:9001", "cam1"), new Stream("srt://10.0.0.4:9002", "cam2")};
    }

    @Test
    public void gridShowsSavedStreams() {
        SPStaticUtils.put("org_name", "演示机构");
        MainActivity activity = start(streams());

        // Cell 0 shows the saved org_name as its only text.
        assertEquals(Collections.singletonList("演示机构"), texts(cell(activity, 0)));
        assertEquals(Collections.singletonList("播出"), texts(cell(activity, 1)));
        assertTrue(texts(cell(activity, 2)).contains("v_2.1.1"));
        assertTrue(cell(activity, 2).findViewById(R.id.btn_scan).isShown());
        // Video cells are numbered from 1: position 3 shows 1 and position 8 shows 6.
        for (int position = 3; position < 9; position++) {
            assertEquals(Collections.singletonList(String.valueOf(position - 2)), texts(cell(activity, position)));
        }
        assertEquals("cam1", player(activity, 3).stream.streamid);
        assertEquals("cam2", player(activity, 4).stream.streamid);
    }

    @Test
    public void audioCellPlaysPausesAndMutes() {
        View audio = cell(start(streams()), 0);
        Player player = player(controller.get(), 0);
        // The audio player starts at setup, with no surface to wait for.
        assertTrue(player.isInited());

        audio.findViewById(R.id.audio_mute).performClick();
        // One tap unmutes it, to volume 1.
        assertFalse(player.getIsMuted());
        assertEquals(1f, player.mPlayer.volume, 0);
        assertEquals(R.drawable.btn_voice, drawableOf(audio, R.id.audio_mute));

        audio.findViewById(R.id.audio_control).performClick();
        // Pausing releases the player and switches to the play and idle adjust icons.
        assertFalse(player.isInited());
        assertEquals(R.drawable.play, drawableOf(audio, R.id.audio_control));
        assertEquals(R.drawable.adjust, drawableOf(audio, R.id.adjust));
        audio.findViewById(R.id.audio_mute).performClick();
        // A mute tap while paused leaves the voice icon as it was.
        assertEquals(R.drawable.btn_voice, drawableOf(audio, R.id.audio_mute));

        audio.findViewById(R.id.audio_control).performClick();
        assertTrue(player.isInited());
        assertEquals(R.drawable.pause, drawableOf(audio, R.id.audio_control));
        // Playing again starts a player and shows the active adjust icon.
        assertEquals(R.drawable.adjust_active, drawableOf(audio, R.id.adjust));
    }

    @Test
    public void videoCellPlayerStartsOnItsSurface() {
        MainActivity activity = start(streams());
        View video = cell(activity, 3);
        Player player = player(activity, 3);
        assertFalse(player.isInited());

        createSurfaces(video);
        // Creating the surface is what starts the video player.
        assertTrue(player.isInited());
        assertSame(player.mSrtConfig, player.mPlayer.streamConfig);
        // The bracketed IPv6 host of the uri is passed in its full eight-group form.
        assertEquals("0000:0000:0000:0000:0000:0000:0000:0001", player.mSrtConfig.host);
        assertEquals(9001, player.mSrtConfig.port);
        assertEquals("cam1", player.mSrtConfig.streamid);
        // Video starts muted, at volume 0.
        assertEquals(0f, player.mPlayer.volume, 0);
        assertEquals(R.drawable.pause, drawableOf(video, R.id.control));

        createSurfaces(cell(activity, 1));
        SldpConfig sldp = (SldpConfig) player(activity, 1).mPlayer.streamConfig;
        // An sldp uri goes whole into an SldpConfig instead of being split into host and port.
        assertEquals("sldp://10.0.0.2/live/out", sldp.uri);

        video.findViewById(R.id.mute).performClick();
        assertEquals(1f, player.mPlayer.volume, 0);
        assertEquals(R.drawable.btn_voice, drawableOf(video, R.id.mute));
        video.findViewById(R.id.control).performClick();
        assertFalse(player.isInited());
        assertEquals(R.drawable.play, drawableOf(video, R.id.control));

        tap(player.mPlaybackView);
        // Tapping the video toggles playback, here resuming and then pausing it.
        assertTrue(player.isInited());
        tap(player.mPlaybackView);
        assertFalse(player.isInited());
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Moves the clock past any delay up to 500 ms that the tap handling posts.
        idle(500);
    }

    @Test
    public void playerHandlesConnectionStatus() throws Exception {
        MainActivity activity = start(streams());
        createSurfaces(cell(activity, 3));
        Player player = player(activity, 3);
        SldpPlayer sldp = player.mPlayer;

        sldp.listener.onConnectionStateChanged(sldp.connectionId, SldpPlayer.CONNECTION_STATE.DISCONNECTED,
                SldpPlayer.STATUS.HANDSHAKE_FAIL, new JSONObject());
        // A handshake failure is shown as a toast, and the player is released and not restarted.
        assertEquals(Collections.singletonList("连接握手失败"), toasts());
        assertFalse(player.isInited());
        assertTrue(sldp.released);

        player.createPlayer();
        sldp = player.mPlayer;
        sldp.listener.onConnectionStateChanged(sldp.connectionId, SldpPlayer.CONNECTION_STATE.DISCONNECTED,
                SldpPlayer.STATUS.AUTH_FAIL, new JSONObject().put("reason", "key"));
        // The toast for an authentication failure carries the event's JSON.
        assertEquals("连接认证失败：{\"reason\":\"key\"}", toasts().get(1));
        assertFalse(player.isInited());

        player.createPlayer();
        sldp = player.mPlayer;
        sldp.listener.onConnectionStateChanged(sldp.connectionId, SldpPlayer.CONNECTION_STATE.DISCONNECTED,
                SldpPlayer.STATUS.CONN_FAIL, new JSONObject());
        // A connection failure restarts with a new player and no toast, so the count stays at 2.
        assertTrue(player.isInited());
        assertNotSame(sldp, player.mPlayer);
        assertEquals(2, toasts().size());

        // A late event of the released connection is ignored.
        sldp.listener.onConnectionStateChanged(sldp.connectionId, SldpPlayer.CONNECTION_STATE.DISCONNECTED,
                SldpPlayer.STATUS.HANDSHAKE_FAIL, new JSONObject());
        assertEquals(2, toasts().size());

        // A stalled stream is restarted with a new player.
        sldp = player.mPlayer;
        sldp.listener.onPlaybackStateChanged(SldpPlayer.PLAYBACK_STATE.FAILED, SldpPlayer.STATUS.NO_DATA, null);
        assertTrue(sldp.released);
        assertTrue(player.isInited());
        assertNotSame(sldp, player.mPlayer);

        AspectFrameLayout layout = player.mLayout;
        player.mPlayer.size = new SldpPlayer.Size(1280, 720);
        player.mPlayer.listener.onPlaybackStateChanged(SldpPlayer.PLAYBACK_STATE.UPDATING_VIDEO, null, null);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // 1280x720 gives a ratio of about 1.78, wider than the square 1000 by 1000 space, so the
        // height becomes 1000 / 1.777… = 562.5, truncated to 562, and the width stays 1000.
        assertEquals(562, layout.getMeasuredHeight());
        assertEquals(1000, layout.getMeasuredWidth());
    }

    @Test
    public void reboundRowGetsItsOwnViewsAndPlayer() {
        MainActivity activity = start(streams());
        createSurfaces(cell(activity, 3));
        Player first = player(activity, 3);
        activity.playerAdapter.notifyItemChanged(3, "rebind");
        idle(0);
        // Rebinding with a payload releases the row's earlier player.
        assertFalse(first.isInited());

        View video = cell(activity, 3);
        // The rebound row keeps its label, and the last row is unchanged.
        assertEquals(Collections.singletonList("1"), texts(video));
        assertEquals(Collections.singletonList("6"), texts(cell(activity, 8)));
        Player player = player(activity, 3);
        createSurfaces(video);
        video.findViewById(R.id.mute).performClick();
        // The new player answers the new views' mute button.
        assertEquals(1f, player.mPlayer.volume, 0);
    }

    @Test
    public void rowsShiftedByAnInsertKeepTheirStreams() {
        MainActivity activity = start(streams());
        // Inserting at 3 shifts cam1 down to position 4.
        activity.playerAdapter.insert(3, new Stream("srt://10.0.0.9:9009", "new"));
        idle(0);
        View video = cell(activity, 4);
        createSurfaces(video);
        video.findViewById(R.id.mute).performClick();
        // The shifted row's player and its fullscreen dialog follow the stream, not the position
        // it had.
        assertEquals("cam1", player(activity, 4).stream.streamid);
        assertEquals(1f, player(activity, 4).mPlayer.volume, 0);

        video.findViewById(R.id.fullscreen).performClick();
        idle(0);
        FullScreenPlayer fullScreen = (FullScreenPlayer) activity.getSupportFragmentManager().findFragmentByTag("fullscreen");
        assertEquals("cam1", fullScreen.stream.streamid);
    }

    @Test
    public void scanResultPairsTheOrganisation() {
        MainActivity activity = start();
        scan(activity, 1, "name|ABC");
        scan(activity, 2, null);
        // ABC is rejected as an invalid code and a null scan result as unparsable, and both leave
        // org_code unset.
        assertEquals(Arrays.asList("机构码不合法", "解析二维码失败"), toasts());
        assertEquals("", SPStaticUtils.getString("org_code"));

        scan(activity, 1, "演示机构|ABCDEFGHIJ");
        // The name and the code, separated by a pipe, are both saved.
        assertEquals("演示机构", SPStaticUtils.getString("org_name"));
        assertEquals("ABCDEFGHIJ", SPStaticUtils.getString("org_code"));
        // The pairing success toast appears once.
        assertEquals(1, toasts().stream().filter("机构连接配对成功"::equals).count());

        // setValue on the main thread reaches the activity's observer, which shows the message as
        // a toast.
        new ViewModelProvider(activity).get(ToastViewModel.class).message.setValue("提示");
        assertEquals(1, toasts().stream().filter("提示"::equals).count());
    }
}
