/*
 * Runs a full-screen, always-on tablet screen that shows stored streams in a fixed 3×3 grid and
 * pairs the device with an organisation by QR scan. onCreate sets the window flags, view models
 * and observers. Each emission of the URL list rebuilds the grid, and a non-empty organisation
 * name, whether saved earlier or newly set, triggers a device-registration request. Toast messages
 * posted by the grid's cells are shown here. A scan result arriving in onActivityResult is split
 * into name and code, saved to shared preferences and pushed into the view models, which fires the
 * same observers again; an update check runs on each creation.
 */
package cn.renridex.preview_for_tablet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renridex.preview_for_tablet.adapter.PlayerAdapter;
import cn.renridex.preview_for_tablet.contanst.RequestCode;
import cn.renridex.preview_for_tablet.larix.AspectFrameLayout;
import cn.renridex.preview_for_tablet.larix.CustomRVItemTouchListener;
import cn.renridex.preview_for_tablet.larix.RecyclerViewItemClickListener;
import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.preview_for_tablet.upgrade.custom.CustomUpdateParser;
import cn.renridex.preview_for_tablet.upgrade.custom.CustomUpdatePrompter;
import cn.renridex.preview_for_tablet.viewmodels.CommonViewModel;
import cn.renridex.preview_for_tablet.viewmodels.ToastViewModel;
import cn.renridex.preview_for_tablet.viewmodels.UrlViewModel;
import cn.renridex.tencent_vpn.OkHttpUtils;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.tvunetworks.android.anywhere.routerlite.TVURouterManager;
import com.wmspanel.libsldp.PlayerConfig;
import com.wmspanel.libsldp.SldpConfig;
import com.wmspanel.libsldp.SldpPlayer;
import com.wmspanel.libsldp.SrtConfig;
import com.xuexiang.xupdate.XUpdate;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
    final String TAG = "PlayerActivity";
    Surface mPlaybackSurface;
    Handler mHandler;
    SldpConfig mSldpConfig;
    SrtConfig mSrtConfig;
    PlayerConfig mPlayerConfig;
    SldpPlayer mPlayer;
    int mConnectionId;
    long mRecordId;
    String mUri;
    String mTitle;
    /**
     * Views
     */
    LinearLayout mControlsBar;
    SurfaceView mPlaybackView;
    TextureView mTextureView;
    SurfaceTexture mTexture;
    ProgressBar mIndicator;
    Button mAudioQuality;
    Button mVideoQuality;
    ImageButton mFullscreen;
    AspectFrameLayout mLayout;
    AspectFrameLayout mLayout_1;
    int mWidth;
    int mHeight;
    Toast mToast;
    List<Stream> streams;
    PlayerAdapter playerAdapter;
    GestureDetectorCompat mDetector;
    private UrlViewModel urlViewModel;
    ConstraintLayout mLayout_2;
    RecyclerView mRecyclerView;
    boolean isFullscreen = false;
    /**
     * Voice player
     */
    private Player mVoicePlayer;

    private ToastViewModel toastViewModel;

    private CommonViewModel commonViewModel;

    /**
     * Rebuilt on every initRecyclerView call with three columns, so the nine cells form three rows
     * of three.
     */
    GridLayoutManager gridLayoutManager;

    private int clickCount;
    private long lastClickTime;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Immersive-sticky mode hides the navigation bar until the user swipes, and the layout
        // flags let content draw behind both bars so the grid is not resized when they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // translucent navigation bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);

        // The layout must be inflated before bindControls, because findViewById returns null until
        // then.
        setContentView(R.layout.activity_main);
        bindControls();
        mHandler = new Handler(Looper.getMainLooper());
        urlViewModel = new ViewModelProvider(this).get(UrlViewModel.class);
        urlViewModel.initUrls(this);
        // The observer ignores the emitted list and reloads the grid from storage. LiveData
        // delivers only once the activity is started, so by then toastViewModel (assigned below)
        // is set, which the adapter built in initRecyclerView needs.
        urlViewModel.urls.observe(this, urls -> {
            initRecyclerView();
        });
        toastViewModel = new ViewModelProvider(this).get(ToastViewModel.class);
        commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        subscribe();
        checkUpgrade();
        commonViewModel.orgName.observe(this, orgName -> {
            if (!TextUtils.isEmpty(orgName)) {
                OkHttpUtils.Companion.request(this, orgName, onRegisterResultListener);
            }
        });

        // A name saved by an earlier pairing re-registers the device at launch, and names set
        // after a scan arrive through the observer above.
        if (!TextUtils.isEmpty(SPStaticUtils.getString("org_name"))) {
            OkHttpUtils.Companion.request(this, SPStaticUtils.getString("org_name"), onRegisterResultListener);
        }
    }

    /**
     * Only the progress indicator is looked up here; the grid's RecyclerView is fetched in
     * initRecyclerView each time it is rebuilt.
     */
    private void bindControls() {
        mIndicator = findViewById(R.id.indicator);

    }

    /**
     * Loads all stored streams, reserves a null slot at index 2, pads with a shared blank Stream
     * and cuts to exactly nine cells. For example, 4 stored streams become 5 with the null, then 4
     * blanks are added for 9. With 12 stored, 13 entries leave no padding and the last 4 are cut.
     */
    void initRecyclerView() {
        streams = Stream.listAll(Stream.class);
        Stream blank_stream = new Stream("", "");
        if (streams.size() > 1) {
            // With exactly two streams, index 2 equals the size, so the null is appended rather
            // than inserted; with zero or one stream no null slot is added and padding fills all
            // remaining cells.
            streams.add(2, null);
        }
        
        System.out.println("streams.size:" + streams.size());
        for (Stream s : streams) {
            if (s == null) {
                System.out.println("streamid:" + "null");
            } else {
                System.out.println("streamid:" + s.streamid);
            }
        }
        int blank_streams = 9 - streams.size();
        if (blank_streams < 0) {
            blank_streams = 0;
        }
        for (int i = 0; i < blank_streams; i++) {
            streams.add(blank_stream);
        }
        // subList returns a view backed by the padded list, so the adapter sees exactly nine
        // entries whatever was loaded.
        streams = streams.subList(0, 9);
        // The field is null on the first call and after onPause, so old cell views are cleared
        // only when a grid from this resume is still referenced.
        if (null != mRecyclerView) {
            mRecyclerView.removeAllViews();
        }
        System.out.println("333333333333333333");
        playerAdapter = new PlayerAdapter(getApplication(), this, streams, getSupportFragmentManager(), toastViewModel);
        mRecyclerView = this.findViewById(R.id.recyclerview);
        mRecyclerView.setAdapter(playerAdapter);
        gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setSelected(true);

        mRecyclerView.addOnItemTouchListener(new CustomRVItemTouchListener(this, mRecyclerView, new RecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                System.out.println("position::" + position);
            }

            @Override
            public void onLongClick(View view, int position) {
                // Position 2 is the top-right cell, the slot reserved by the null entry when more
                // than one stream is stored.
                if (position == 2) {
                    System.out.println("onLongClick");
                }
            }
        }));
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the reference means the next initRecyclerView skips removeAllViews and fetches
        // the view again.
        if (null != mRecyclerView) {
            mRecyclerView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("扫码结果2：");
        System.out.println(data);
        System.out.println("requestCode:" + requestCode);
        System.out.println("resultCode:" + resultCode);
        // Scan parsing runs only on RESULT_OK, but the router manager below receives every result,
        // including cancelled ones.
        if (resultCode == RESULT_OK) {
            handleScanResult(requestCode, data);
        }
        TVURouterManager.getTVURouterManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理扫描结果
     *
     * @param requestCode
     * @param data
     */
    public void handleScanResult(int requestCode, Intent data) {
        //请保证和startActivityForResult的requestCode一致。
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Result type 1 is handled only for the scan request code. Type 2 only shows a failure
            // toast, and any other type is ignored.
            if (bundle.getInt("result_type") == 1) {
                // Result type 1 carries data only for the organisation-scan request; other request
                // codes are ignored.
                if (RequestCode.SCAN_OID == requestCode) {
                    String result = bundle.getString("result_data");
                    //创建一个Pattern匹配模式
                    Pattern pattern = Pattern.compile("^(.*)\\|([A-Z0-9]{10,20})$");
                    Matcher matcher = pattern.matcher(result);
                    //判断是否指定字符串中是否存在此匹配模式的字符串
                    if (matcher.find()) {
                        String org_name = matcher.group(1);
                        String org_code = matcher.group(2);

                        SPStaticUtils.put("org_name", org_name);
                        SPStaticUtils.put("org_code", org_code);

                        // Setting the name fires the orgName observer in onCreate, which sends the
                        // registration request; initUrls reloads the URLs so the grid can rebuild
                        // from the urls observer.
                        commonViewModel.orgName.setValue(org_name);
                        urlViewModel.initUrls(this);
                        Toast.makeText(this, "机构连接配对成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "机构码不合法", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The callbacks may arrive off the main thread, so both hop to the UI thread:
     * LiveData.setValue and Toast require the main thread.
     */
    private final OkHttpUtils.OnRegisterResultListener onRegisterResultListener = new OkHttpUtils.OnRegisterResultListener() {
        @Override
        public void onSuccess(String deviceInfo) {
            runOnUiThread(() -> {
                commonViewModel.deviceInfo.setValue(deviceInfo);
            });
        }

        @Override
        public void onFailed(String message) {
            runOnUiThread(() -> {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            });
        }
    };

    private void subscribe() {
        // Cells in the grid post text through the shared ToastViewModel, and each message is shown
        // here as a long toast.
        toastViewModel.message.observe(this, message -> {
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * 检查升级
     */
    public void checkUpgrade() {
        // A URL saved under "update_url" overrides the built-in default; the custom parser reads
        // the server response and the custom prompter shows the result.
        String updateUrl = SPStaticUtils.getString("update_url", "https://updates.example/app/update.monitor_pro/android");
        XUpdate.newBuild(this).updateUrl(updateUrl)
                .updateParser(new CustomUpdateParser())
                .updatePrompter(new CustomUpdatePrompter())
                .update();
    }
}
