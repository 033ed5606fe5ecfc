/*
 * Turns pinch gestures into zoom-in or zoom-out callbacks: each scale event multiplies a running
 * factor and reports whether it rose or fell from the previous event's value, and an unchanged
 * value reports nothing. setCallback must run before the first gesture.
 */
package cn.renridex.preview_for_tablet.listener;

import android.view.ScaleGestureDetector;

public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
    private float mScaleFactor = 0.1f;
    private Callback callback;

    // 监听最大最小范围还没做
    private float mMinScale = 0.1f;
    private float mMaxScale = 1;
    private float mLastScale =0.1f;

    public interface Callback {
        void zoomIn();
        void zoomOut();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Starting from 0.1, a detector factor of 1.2 gives 0.12, which is above the last value of
        // 0.1, so zoomIn fires.
        mScaleFactor *= detector.getScaleFactor();// 当前图像层放大比例
        System.out.println("mScaleFactor:"+mScaleFactor);
        // The direction is judged against the previous event's scale.
        if (mScaleFactor > mLastScale) {
            mLastScale = mScaleFactor;
            callback.zoomIn();
        }else if(mScaleFactor < mLastScale){
            mLastScale = mScaleFactor;
            callback.zoomOut();
        }
        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
