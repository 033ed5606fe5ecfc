/*
 * Shows a multi-path VPN connection as an on/off switch plus up to four per-network traffic
 * labels. Once the view exists it reads the organisation name and device info from the activity's
 * CommonViewModel, initialises the VPN helper, registers a state listener and, three seconds
 * later, starts the VPN. onActivityResult is the single point that either starts the helper or
 * resets the switch to off. Listener callbacks move their UI work onto the UI thread, and the
 * switch is enabled only while an organisation name is present.
 */
package cn.renridex.preview_for_tablet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.renridex.preview_for_tablet.R;
import cn.renridex.preview_for_tablet.viewmodels.CommonViewModel;
import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.android.linkboost.multi.PathDetail;
import com.blankj.utilcode.util.SPStaticUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TvuFragment extends Fragment {

    private final String TAG = "TvuFragment";

    private LinearLayout mTvuStatus;
    private TextView net1Tv;
    private TextView net2Tv;
    private TextView net3Tv;
    private TextView net4Tv;
    /**
     * Starts true, so a click before the delayed start stops the VPN instead of starting it;
     * startVpn sets it again before permission is even settled.
     */
    private boolean isRunning = true;

    private AppCompatImageView mSwitchTvu;
    private ProgressBar loadingBar;
    private Context context;
    private CommonViewModel commonViewModel;
    /**
     * Bound to the main looper, so the delayed startVpn runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private final TencentVpnUtils.VpnStateListener vpnStateListener = new TencentVpnUtils.VpnStateListener() {
        @Override
        public void onAccSuccess(ArrayList<String> addresses, String deviceInfo, int pathCount) {
            isRunning = true;
            requireActivity().runOnUiThread(() -> {
                loadingBar.setVisibility(View.GONE);
                mSwitchTvu.setVisibility(View.VISIBLE);
                mSwitchTvu.setImageResource(R.drawable.juhe_on);
            });
        }

        @Override
        public void onAccDataUpdate(long txBytes, long rxBytes, ArrayList<PathDetail> paths) {
            requireActivity().runOnUiThread(() -> {
                if (paths == null){
                    speedViewReset();
                } else{
                    // removeIf edits the list passed in by the helper in place.
                    paths.removeIf(detail -> TextUtils.isEmpty(TencentVpnUtils.Companion.getNetName(detail.type)));
                    if (paths.size() > 0){
                        mTvuStatus.setVisibility(View.VISIBLE);
                        // Label visibility follows the path count. With more than four paths none
                        // of these branches runs, and the loop below writes only the first four
                        // labels.
                        if (paths.size() == 1){
                            net1Tv.setVisibility(View.VISIBLE);
                            net2Tv.setVisibility(View.INVISIBLE);
                            net3Tv.setVisibility(View.INVISIBLE);
                            net4Tv.setVisibility(View.INVISIBLE);
                        }else if (paths.size() == 2){
                            net1Tv.setVisibility(View.VISIBLE);
                            net2Tv.setVisibility(View.VISIBLE);
                            net3Tv.setVisibility(View.INVISIBLE);
                            net4Tv.setVisibility(View.INVISIBLE);
                        }else if (paths.size() == 3){
                            net1Tv.setVisibility(View.VISIBLE);
                            net2Tv.setVisibility(View.VISIBLE);
                            net3Tv.setVisibility(View.VISIBLE);
                            net4Tv.setVisibility(View.INVISIBLE);
                        } else if (paths.size() == 4){
                            net1Tv.setVisibility(View.VISIBLE);
                            net2Tv.setVisibility(View.VISIBLE);
                            net3Tv.setVisibility(View.VISIBLE);
                            net4Tv.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < paths.size(); i++) {
                            PathDetail pathDetail = paths.get(i);
                            String netName = TencentVpnUtils.Companion.getNetName(pathDetail.type);
                            if (TextUtils.isEmpty(netName)) continue;
                            // Adds sent and received bytes and converts them to kilobits; for
                            // example, 1000 plus 1500 bytes gives 2500 * 8 / 1000 = 20, shown as
                            // "name:20".
                            String speed = String.format(Locale.getDefault(), "%s:%d", netName, (pathDetail.getTxBytes() + pathDetail.getRxBytes()) * 8L / 1000L);
                            if (i == 0){
                                net1Tv.setText(speed);
                            } else if (i == 1){
                                net2Tv.setText(speed);
                            } else if (i == 2){
                                net3Tv.setText(speed);
                            } else if (i == 3){
                                net4Tv.setText(speed);
                            }
                        }
                    } else speedViewReset();
                }
            });
        }

        @Override
        public void onAccFail(ArrayList<String> addresses, int code) {
            // A failed connect ends as a refused permission does: switch shown and off.
            requireActivity().runOnUiThread(() -> onActivityResult(0, Activity.RESULT_CANCELED, null));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tvu,container,false);
         mTvuStatus = view.findViewById(R.id.tvu_status);
         net1Tv = view.findViewById(R.id.net1Tv);
         net2Tv = view.findViewById(R.id.net2Tv);
         net3Tv = view.findViewById(R.id.net3Tv);
         net4Tv = view.findViewById(R.id.net4Tv);
         loadingBar = view.findViewById(R.id.loadingBar);
        System.out.println("onCreateView");
         mSwitchTvu = view.findViewById(R.id.switch_tvu);
        // Stopping takes effect at once: the flag, the labels and the off icon change without
        // waiting for a callback, and a stopped switch goes through startVpn.
        mSwitchTvu.setOnClickListener(v-> {
            if (!isRunning){
                startVpn();
            } else {
                isRunning = false;
                speedViewReset();
                TencentVpnUtils.Companion.stop();
                mSwitchTvu.setImageResource(R.drawable.juhe_off);
            }
        });
          return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e(TAG, "onViewCreated");
        // Scoped to the activity, so this fragment shares the ViewModel instance with the activity
        // and its other fragments.
        commonViewModel = new ViewModelProvider(requireActivity()).get(CommonViewModel.class);
        // Must run after onCreateView, because subscribe uses mSwitchTvu.
        subscribe();
        if (!TextUtils.isEmpty(commonViewModel.deviceInfo.getValue())){
            TencentVpnUtils.Companion.init(context, commonViewModel.deviceInfo.getValue());
        }
        // The listener is registered before the delayed start, so the first connection callbacks
        // are not missed.
        TencentVpnUtils.Companion.registerListener(vpnStateListener);

        // Starts the VPN three seconds after the view is made; the start is cancelled if the view
        // goes away first.
        mHandler.postDelayed(this::startVpn, 3000L);
    }

    /**
     * Shows the spinner in place of the switch, then sends both paths into onActivityResult with
     * code 0: directly when no permission intent is needed, or after the permission screen.
     */
    private void startVpn(){

        loadingBar.setVisibility(View.VISIBLE);
        mSwitchTvu.setVisibility(View.INVISIBLE);
        isRunning = true;

        // No intent means the VPN permission is already granted
        Intent intent = TencentVpnUtils.Companion.prepare(getActivity());
        if (intent == null){
            onActivityResult(0, Activity.RESULT_OK, null);
        } else startActivityForResult(intent, 0);

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        Log.e(TAG, "onDestroyView");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The VPN is stopped only here, so it keeps running while the view is destroyed and
        // recreated.
        TencentVpnUtils.Companion.stop();
        Log.e(TAG, "onDestroy");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only code 0, the one startVpn uses, is handled here; any other code goes straight to the
        // superclass.
        if (requestCode == 0){
            // Any result other than OK, including the cancel sent by onAccFail, resets the switch
            // to off with the spinner hidden.
            if (resultCode != Activity.RESULT_OK){
                isRunning = false;
                speedViewReset();
                loadingBar.setVisibility(View.GONE);
                mSwitchTvu.setVisibility(View.VISIBLE);
                mSwitchTvu.setImageResource(R.drawable.juhe_off);
            } else TencentVpnUtils.Companion.start(context);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the row and all four labels; their last texts remain in place until the next update.
     */
    private void speedViewReset(){
        mTvuStatus.setVisibility(View.INVISIBLE);
        net1Tv.setVisibility(View.INVISIBLE);
        net2Tv.setVisibility(View.INVISIBLE);
        net3Tv.setVisibility(View.INVISIBLE);
        net4Tv.setVisibility(View.INVISIBLE);
    }

    private void subscribe() {
        // Sets the initial state from the stored org_name before the LiveData delivers a value;
        // alpha 0.5 marks the disabled switch.
        boolean hasOrgName = !TextUtils.isEmpty(SPStaticUtils.getString("org_name"));
        Log.e("VPN", "subscribe status=" + hasOrgName);
        mSwitchTvu.setEnabled(hasOrgName);
        mSwitchTvu.setAlpha(hasOrgName ? 1.0F : 0.5F);
        // Observes with the view as owner, so these observers go away with this fragment's view.
        commonViewModel.orgName.observe(getViewLifecycleOwner(), orgName -> {
            boolean status = !TextUtils.isEmpty(orgName);
            mSwitchTvu.setEnabled(status);
            mSwitchTvu.setAlpha(status ? 1.0F : 0.5F);
        });
        // The helper is re-initialised whenever the device info changes to a non-empty value;
        // empty values are ignored.
        commonViewModel.deviceInfo.observe(getViewLifecycleOwner(), deviceInfo -> {
            if (!TextUtils.isEmpty(deviceInfo)){
                TencentVpnUtils.Companion.init(context, deviceInfo);
            }
        });
    }
}
