package cn.renridex.preview_for_tablet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The audio level view a Player can be given; it draws nothing yet.
 */
public class AudioLevelMeter extends View {
    /**
     * The two-argument constructor lets it be inflated from a layout XML.
     */
    public AudioLevelMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
