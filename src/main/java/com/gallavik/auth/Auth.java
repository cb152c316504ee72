/*
 * Real-name verification and a play-time notice. getCurCity finds the device's city from the last
 * known location through Geocoder, returning an empty string on any failure.
 * showAuthenticationDialog shows a form that cannot be cancelled, only if the user is not yet
 * marked authenticated and that city appears in a JSON list. A non-blank name and a well-formed ID
 * number store the authenticated flag through SPUtils. showAntiAddictionTips shows a fixed notice
 * each time it is called.
 */
package com.gallavik.auth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallavik.Xlab;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;

import org.json.JSONArray;

import java.util.List;
import java.util.Locale;

public class Auth {

    public static String getCurCity() {
        try {
            Context context = Xlab.getContext();
            // Without fine location permission no lookup is tried and the method returns an empty
            // string.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // Only enabled providers are tried, in the order returned. The first cached fix wins,
            // and no new location is requested.
            for (String provider : locationManager.getProviders(true)) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
            if (location == null) {
                return "";
            }
            // Asks for at most one address. getFromLocation blocks and can throw IOException,
            // which the catch turns into an empty result.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                return "";
            }
            // Spaces are removed to match the list entries, which are stripped the same way; for
            // example a locality "San Jose" becomes "SanJose".
            return addresses.get(0).getLocality().replace(" ", "");
        } catch (Exception e) {
            LogUtils.e("Auth getCurCity error,e=" + e);
            return "";
        }
    }

    public static void showAuthenticationDialog(Activity activity, String authCity) {
        // Once the flag is stored, later calls skip both the location lookup and the dialog.
        if (SPUtils.getBoolean("authenticated")) {
            LogUtils.d("Auth already authenticated");
            return;
        }
        try {
            // authCity must be a JSON array of names such as ["Paris"]; malformed JSON goes to the
            // catch, and no dialog is shown.
            JSONArray cities = new JSONArray(authCity);
            String curCity = getCurCity();
            boolean listed = false;
            for (int i = 0; i < cities.length(); i++) {
                // Case is ignored, so "paris" matches the entry " Paris ". The loop does not stop
                // early, but |= keeps listed true once any entry matches.
                listed |= curCity.equalsIgnoreCase(cities.getString(i).replace(" ", ""));
            }
            if (!listed) {
                LogUtils.d("Auth city not listed: " + curCity);
                return;
            }
        } catch (Exception e) {
            LogUtils.e("Auth authCity error,e=" + e);
            return;
        }

        EditText name = new EditText(activity);
        name.setHint("请输入姓名");
        EditText idNumber = new EditText(activity);
        idNumber.setHint("请输入身份证号");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(idNumber);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("根据国家相关规定，游戏用户需要使用有效身份证件进行实名认证。")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("确认", null);
        // The skip button exists only when SHOW_SKIP_AUTH is stored as true; it dismisses the
        // dialog without setting the authenticated flag.
        if (SPUtils.getBoolean("SHOW_SKIP_AUTH")) {
            builder.setNegativeButton("跳过", null);
        }
        AlertDialog dialog = builder.show();
        // The listener is replaced after show so an invalid entry keeps the dialog open; a
        // listener passed to setPositiveButton would dismiss it on every click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The ID must be 17 digits followed by a digit, X or x, so 17 digits plus X passes and
            // 17 digits alone fails.
            if (TextUtils.isEmpty(name.getText().toString().trim())
                    || !idNumber.getText().toString().trim().matches("\\d{17}[\\dXx]")) {
                Toast.makeText(activity, "请输入正确的姓名和身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only this flag is stored; the name and ID number entered are kept nowhere.
            SPUtils.put("authenticated", true);
            dialog.dismiss();
        });
    }

    public static void showAntiAddictionTips(Activity activity) {
        // No flag is stored, so every call shows the notice again; the dialog stays cancellable.
        new AlertDialog.Builder(activity)
                .setTitle("防沉迷提示")
                .setMessage("根据国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，"
                        + "未成年人仅可在周五、周六、周日和法定节假日每日20时至21时使用网络游戏服务，"
                        + "其他时间不得以任何形式向未成年人提供网络游戏服务。")
                .setPositiveButton("我知道了", null)
                .show();
    }
}
