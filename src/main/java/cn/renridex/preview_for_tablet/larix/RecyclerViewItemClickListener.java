/*
 * Receives the grid's taps and long presses with the cell and its adapter position.
 */
package cn.renridex.preview_for_tablet.larix;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
