/*
 * Requests the runtime permissions not yet granted and reports a single boolean. If all are
 * already granted, the callback gets true at once. Otherwise a view-less PermissionFragment is
 * added to the activity and requests the missing permissions in onCreate. It then forwards the
 * result to PromoSDK, removes itself, and calls back with true only if every requested permission
 * was granted.
 */
package com.gallavik.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gallavik.promo.PromoSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PermissionUtils {

    private static final int REQUEST_CODE = 1001;
    private static final String TAG = "PermissionUtils";

    public static void request(Activity activity, String[] permissions, Consumer<Boolean> callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends here and reports true.
        if (missing.isEmpty()) {
            callback.accept(true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // Set on the instance, not through arguments, so a fragment the system recreates has null
        // fields: it requests nothing and calls nobody back.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // risk of the transaction being lost.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private String[] permissions;
        private Consumer<Boolean> callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which the platform sends when the request is interrupted,
            // gives false. Results [granted, denied] also give false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Forwarded unchanged, so PromoSDK receives request code 1001.
            PromoSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Removed before the callback runs, so each request adds and removes exactly one
            // fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.accept(granted);
            }
        }
    }
}
