package com.tvunetworks.android.anywhere.routerlite;

import android.content.Intent;

/**
 * Stand-in for the TVU network router's manager (a device, not served): there is no router
 * here, so the activity results it is handed are dropped.
 */
public class TVURouterManager {
    private static final TVURouterManager manager = new TVURouterManager();

    public static TVURouterManager getTVURouterManager() {
        return manager;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
