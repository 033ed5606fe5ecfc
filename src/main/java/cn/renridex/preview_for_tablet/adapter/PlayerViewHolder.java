package cn.renridex.preview_for_tablet.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.renridex.preview_for_tablet.R;
import cn.renridex.preview_for_tablet.larix.AspectFrameLayout;
import cn.renridex.preview_for_tablet.ui.AudioLevelMeter;

/**
 * Only mRoot is looked up here; the other fields stay null unless set elsewhere, and bind fills
 * mRoot with row views of its own.
 */
public class PlayerViewHolder extends RecyclerView.ViewHolder {

    ConstraintLayout mRoot, mVideoPlayer, mAudioPlayer, mSetting;

    ImageButton mControl, mfullscreen, mAudioMute;
    ImageView mAdjust, mSwitchTvu;

    ImageButton mAudioControl;
    ImageButton mMuteBtn;
    // 添加流
    ImageButton mAddStream;
    // 扫描二维码
    ImageButton mBtnScan;

    TextView mIndex;
    AudioLevelMeter mAudioLevelMeter;
    AspectFrameLayout mLayout;
    LinearLayout mTvuStatus;

    PlayerViewHolder(@NonNull View itemView) {
        super(itemView);
        mRoot = itemView.findViewById(R.id.root);
    }
}
