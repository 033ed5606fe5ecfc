/*
 * Checks the full-screen dialog end to end. It opens from a video cell's fullscreen button and
 * plays that cell's stream with its own SldpPlayer. It ignores a widening pinch, and a narrowing
 * one closes it and releases its player while the cell's player keeps running.
 */
package cn.renridex.preview_for_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.wmspanel.libsldp.SldpPlayer;
import com.wmspanel.libsldp.SrtConfig;

import org.junit.Test;

public class FullScreenPlayerTest extends AppTestBase {

    @Test
    public void fullscreenPlaysTheCellsStreamUntilAPinchInNotOut() {
        MainActivity activity = start(MainActivityTest.streams());
        View video = cell(activity, 3);
        createSurfaces(video);
        SldpPlayer cellPlayer = player(activity, 3).mPlayer;

        video.findViewById(R.id.fullscreen).performClick();
        idle(0);
        FullScreenPlayer fullScreen = (FullScreenPlayer) activity.getSupportFragmentManager().findFragmentByTag("fullscreen");
        Dialog dialog = fullScreen.getDialog();
        assertTrue(dialog.isShowing());
        assertSame(fullScreen.mLayout, fullScreen.requireView());
        // No player has started yet, because the dialog's surface does not exist before
        // createSurfaces.
        assertFalse(fullScreen.player.isInited());
        createSurfaces(dialog.getWindow().getDecorView());
        SldpPlayer player = fullScreen.player.mPlayer;
        assertEquals("srt://[::1]:9001", fullScreen.player.mUri);
        assertEquals("cam1", ((SrtConfig) player.streamConfig).streamid);

        // The spans widen from 700 to 1000, a zoom in, whose callback does nothing.
        pinch(dialog, 700, 800, 900, 1000);
        idle(0);
        assertTrue(dialog.isShowing());
        // Narrowing spans reach zoomOut, which dismisses the dialog, and onDismiss releases its
        // player.
        pinch(dialog, 1000, 900, 800, 700);
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(fullScreen.player.mPlayer);
        assertTrue(player.released);
        // The cell keeps its own player untouched.
        assertSame(cellPlayer, player(activity, 3).mPlayer);
        assertFalse(cellPlayer.released);
    }

    /** Two fingers, level, their span narrowing through the given widths. */
    static void pinch(Dialog dialog, int... spans) {
        dialog.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, spans[0]));
        // Pointer index 1 goes in the action's index bits, so the second finger is the one going
        // down.
        dialog.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[0], spans[0]));
        for (int span : spans) {
            dialog.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, span, span));
        }
    }

    static MotionEvent fingers(int action, int... spans) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[spans.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[spans.length];
        for (int i = 0; i < spans.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit on a level line centred at x 1100, half the span to each side: a
            // span of 700 puts them at 750 and 1450, and a lone finger takes the left spot.
            coords[i].x = 1100 + (i == 0 ? -spans[i] : spans[i]) / 2f;
            coords[i].y = 600;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, 0, action, spans.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
