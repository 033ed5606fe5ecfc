package cn.renridex.preview_for_tablet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.renridex.preview_for_tablet.larix.AspectFrameLayout;
import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.preview_for_tablet.listener.ScaleListener;

/**
 * Plays one stream full screen in a dialog of its own; a pinch in closes it, and closing it
 * releases its player.
 */
public class FullScreenPlayer extends DialogFragment {
    /**
     * The stream this dialog was made for; createPlayer takes its own stream argument and plays
     * that one.
     */
    Stream stream;
    AspectFrameLayout mLayout;
    Player player;

    public FullScreenPlayer(Stream stream) {
        this.stream = stream;
    }

    /**
     * Called before show(): the player's layout becomes the dialog's view, and the video starts
     * once its surface exists.
     */
    public void createPlayer(Context context, Stream stream) {
        // onCreateView returns this layout and onDismiss releases this player, so both stay null
        // unless this runs before the dialog is shown.
        mLayout = new AspectFrameLayout(context);
        player = new Player(context, mLayout, stream);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout the player draws into becomes the whole dialog view, so the video fills
        // the dialog.
        return mLayout;
    }

    /**
     * The dialog hands each touch to the pinch detector before its views get it.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ScaleListener scaleListener = new ScaleListener();
        scaleListener.setCallback(new ScaleListener.Callback() {
            // Spreading the fingers does nothing; only a pinch in closes the dialog.
            @Override
            public void zoomIn() {
            }

            @Override
            public void zoomOut() {
                dismiss();
            }
        });
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(requireContext(), scaleListener);
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
                // The detector sees every touch, even one a child consumes, and its result never
                // stops the normal dispatch.
                scaleDetector.onTouchEvent(ev);
                return super.dispatchTouchEvent(ev);
            }
        };
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called for every dismissal, by pinch, back or outside tap, so this dialog's own player
        // is always released; the cell's player is left alone.
        player.releasePlayer();
    }
}
