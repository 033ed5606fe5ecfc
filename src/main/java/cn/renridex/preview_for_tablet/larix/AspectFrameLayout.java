package cn.renridex.preview_for_tablet.larix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps the width to height ratio it is given, within the space it is offered.
 */
public class AspectFrameLayout extends FrameLayout {
    /**
     * Width over height; zero or below means no ratio has been set.
     */
    private double mTargetAspect = -1.0;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double aspectRatio) {
        // Exact compare, so only a changed ratio asks for a new layout pass.
        if (mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ratio yet, or no room: measure as a plain FrameLayout.
        if (mTargetAspect > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width > 0 && height > 0) {
                // Narrow the side that is too long for the ratio.
                if ((double) width / height > mTargetAspect) {
                    // Too wide for the ratio: keep the height, width = height × ratio, truncated.
                    width = (int) (height * mTargetAspect);
                } else {
                    // E.g. 1000 × 1000 at 1280/720: 1.0 is not above 1.78, so height = (int)(1000
                    // / 1.78) = 562.
                    height = (int) (width / mTargetAspect);
                }
                // EXACTLY, so the children are measured to the narrowed box, not the whole space.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
