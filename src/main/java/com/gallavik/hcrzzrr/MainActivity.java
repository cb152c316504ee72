/*
 * A demo screen that turns spinner choices and button taps into XlabHelper ad calls, and also
 * offers a deliberate crash, an OAID-to-clipboard action and a readout of the device's supported
 * ABIs. Each spinner stores its selected position in a field, and showAd or hideAd reads that
 * field when its button is tapped, so the most recent selection decides the call. After onCreate,
 * queued UI work shows XlabHelper's authentication dialog and anti-addiction tips, and the back
 * key is routed to XlabHelper.appExit.
 */
package com.gallavik.hcrzzrr;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.gallavik.XlabHelper;
import com.gallavik.utils.LogUtils;

import java.util.Arrays;

public class MainActivity extends Activity {

    /**
     * Last position chosen in spinner_show, read only by showAd; the initial 0 maps to a top
     * banner.
     */
    private int ShowType = 0;
    /**
     * Last position chosen in spinner_hide: 0 hides the banner, 1 the native ad, and any other
     * value only logs.
     */
    private int HideType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Spinner spinner_show = findViewById(R.id.spinner_show);
        spinner_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView < ? > parent, View view,int position, long id){
                Log.e("xlab", "showAd type:" + position);
                ShowType = position;
            }

            @Override
            public void onNothingSelected (AdapterView < ? > parent){
            }
        });
        findViewById(R.id.btn_show).setOnClickListener(v -> {
            showAd();
        });

        Spinner spinner_hide = findViewById(R.id.spinner_hide);
        spinner_hide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView < ? > parent, View view,int position, long id){
                Log.e("xlab", "showAd type:" + position);
                HideType = position;
            }

            @Override
            public void onNothingSelected (AdapterView < ? > parent){
            }
        });
        findViewById(R.id.btn_hide).setOnClickListener(v -> {
            hideAd();
        });
        findViewById(R.id.btn_crash).setOnClickListener(v -> {
            crash();
        });

        findViewById(R.id.btn_get_and_copy_oaid).setOnClickListener(v -> {
            getAndCopyOaid();
        });

        TextView tv_framework = findViewById(R.id.tv_framework);
        // Shows the ABI array as one string, for example "[arm64-v8a, armeabi-v7a]".
        tv_framework.setText(Arrays.toString(Build.SUPPORTED_ABIS));

        // Posting to the decor view runs both calls on the UI thread after onCreate returns, not
        // inside it.
        getWindow().getDecorView().post(() -> {
            XlabHelper.showAuthenticationDialog();
            XlabHelper.showAntiAddictionTips();
        });
    }

    /**
     * Maps spinner positions 0 to 8 to XlabHelper calls, so the spinner entries must stay in this
     * order. Positions 0 to 2 differ only in banner gravity; for example, position 2 shows a
     * bottom banner. Positions outside 0 to 8 only log.
     */
    private void showAd() {
        switch (ShowType) {
            case 0:
                XlabHelper.showBannerAd(XlabHelper.GRAVITY_TOP);
                break;
            case 1:
                XlabHelper.showBannerAd(XlabHelper.GRAVITY_CENTER);
                break;
            case 2:
                XlabHelper.showBannerAd(XlabHelper.GRAVITY_BOTTOM);
                break;
            case 3:
                XlabHelper.showNativeAd(XlabHelper.GRAVITY_CENTER);
                break;
            case 4:
                XlabHelper.showInterstitialAd();
                break;
            case 5:
                XlabHelper.showHalfInsertScreen();
                break;
            case 6:
                XlabHelper.showImageInsertScreen();
                break;
            case 7:
                XlabHelper.showRewardVideoAd(null);
                break;
            case 8:
                XlabHelper.showFeedInterstitialAd();
                break;

            default:
                Log.e("xlab", "showAd type error");
                break;
        }
    }

    private void hideAd() {
        switch (HideType) {
            case 0:
                XlabHelper.hideBannerAd();
                break;
            case 1:
                XlabHelper.hideNativeAd();
                break;

            default:
                Log.e("xlab", "hideAd type error");
                break;
        }
    }

    /**
     * Nothing in this class catches the exception, so it leaves the click handler and reaches the
     * thread's uncaught-exception handling.
     */
    private void crash() {
        throw new IllegalArgumentException("hello");
    }

    private void getAndCopyOaid() {
        // The OAID arrives asynchronously in the callback and is copied there as plain text,
        // labelled with the package name.
        MdidSdkHelper.InitSdk(MainActivity.this, true, (isSupport, idSupplier) -> {
            LogUtils.d("OnSupport isSupported: " + isSupport + ", oaid: " + idSupplier.getOAID());
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(getPackageName(), idSupplier.getOAID()));
        });
    }

    /**
     * super is not called, so the default back behaviour (finishing the activity) does not happen
     * here; leaving the app is up to XlabHelper.appExit.
     */
    @Override
    public void onBackPressed() {
        XlabHelper.appExit();
    }
}
