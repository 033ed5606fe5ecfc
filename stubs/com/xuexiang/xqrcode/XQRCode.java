package com.xuexiang.xqrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the camera QR scanner library (not served): startScan opens its scanner screen
 * for a result, but the camera is not rebuilt, so the screen scans nothing and backing out of it
 * gives RESULT_CANCELED. A real scan answers with the extras int "result_type" (1 decoded,
 * 2 failed) and String "result_data".
 */
public class XQRCode {
    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }

    public static class ScanActivity extends Activity {
    }
}
