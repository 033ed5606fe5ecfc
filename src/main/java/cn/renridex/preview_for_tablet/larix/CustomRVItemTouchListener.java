/*
 * Turns touches on grid cells into tap and long-press reports that carry the cell's adapter
 * position. A GestureDetector built in the constructor sees the events RecyclerView passes to
 * onInterceptTouchEvent while a cell is under the finger. Taps are reported from there, and long
 * presses from the detector's own callback.
 */
package cn.renridex.preview_for_tablet.larix;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap and a long press on a cell with its adapter position. It never intercepts, so the
 * cell's own buttons still get their clicks.
 */
public class CustomRVItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final RecyclerViewItemClickListener clickListener;

    public CustomRVItemTouchListener(Context context, RecyclerView recyclerView, RecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for a tap's up
                // event, and that is the case onInterceptTouchEvent reports as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The position is RecyclerView.NO_POSITION when the cell's holder has no
                    // current adapter position.
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The && skips the detector for events over no cell, so it sees touches on cells alone.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so the cell's own views still get it, and
        // RecyclerView does not route it to onTouchEvent below.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
