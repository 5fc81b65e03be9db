/*
 * Shows a splash ad before starting AndroidLauncher. onCreate initializes the NGA ad SDK and, on
 * success, loads a welcome ad into the layout's container. Leaving is gated by canCloseAd, a flag
 * shared by the ad listener, a 3-second fallback timer and the pause and resume lifecycle. The
 * activity moves on when an ad closes or fails, or when the timer fires and no ad has been shown.
 * nextActivity replaces the task and ignores calls once the activity is finishing.
 */
package com.briladex.myfarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.shell.AdConfig;

import com.briladex.myfarm.aligames.R;

public class WelcomeActivity extends Activity{
    private static final String TAG = "WelcomeActivity";
    private ViewGroup container;
    private ImageView splashHolder;
    private NGAWelcomeProperties properties;
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Shared gate for leaving: set by the ad close and error callbacks, the fallback timer and
     * onResume, and cleared by onPause.
     */
    private boolean canCloseAd = false;

    /**
     * Proceeds when the gate is open; otherwise opens it so that the next call proceeds.
     */
    private void closeAd() {
        if (canCloseAd) {
            nextActivity();
        } else {
            canCloseAd = true;
        }
    }

    /**
     * Starts AndroidLauncher in a fresh task and finishes this activity; the isFinishing check
     * prevents a second launch when several close paths fire.
     */
    private void nextActivity() {
        if (isFinishing()) return;
        Intent intent = new Intent(this, AndroidLauncher.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * Close and error both open the gate and leave; showing the ad hides the placeholder image,
     * which disarms the fallback timer.
     */
    NGAWelcomeListener mAdListener = new NGAWelcomeListener() {
        @Override
        public void onClickAd() {
            Log.d(TAG, "splash ad onClickAd");
        }

        @Override
        public void onCloseAd() {
            Log.d(TAG, "splash ad onCloseAd");
            canCloseAd = true;
            closeAd();
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            Log.d(TAG, "splash ad onErrorAd errorCode:" + errorCode + ", message:" + message);
            canCloseAd = true;
            closeAd();
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            Log.d(TAG, "splash ad onRequestAd");
        }

        @Override
        public void onRequestAd() {
            Log.d(TAG, "splash ad onRequestAd");
        }

        @Override
        public void onShowAd() {
            splashHolder.setVisibility(View.INVISIBLE);
            Log.d(TAG, "splash ad onShowAd");
        }

        @Override
        public void onTimeTickAd(long millisLeft) {
        }
    };

    /**
     * Initializes the ad SDK with AndroidLauncher.appid, with notifications and personalized ads
     * enabled; the callback reports the outcome.
     */
    protected void initSdk(Context context, NGASDK.InitCallback callback) {
        Log.d(TAG, "splash ad initSdk");
        NGASDK sdk = NGASDKFactory.getNGASDK();
        AdConfig config = new AdConfig.Builder().setAppId(AndroidLauncher.appid).showNotification(true)
                .supportPersonalizedAd(true).build();
        sdk.init(context, config, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_ad_template);
        container = findViewById(R.id.adp_splash_container);
        splashHolder = findViewById(R.id.splash_holder);
        // The ad is requested only after the SDK reports success; a failure is only logged, and
        // the timer below moves the activity on.
        initSdk(this, new NGASDK.InitCallback() {
            @Override
            public void fail(Throwable throwable) {
                Log.d(TAG, "splash ad initSdk fail");
                throwable.printStackTrace();
            }

            @Override
            public void success() {
                Log.d(TAG, "splash ad initSdk success");
                WelcomeActivity.this.showAd(WelcomeActivity.this);
            }
        });
        // Fallback: after 3 seconds with no ad shown, the placeholder is still visible, so the
        // activity proceeds.
        splashHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WelcomeActivity.this.splashHolder.getVisibility() == View.VISIBLE) {
                    canCloseAd = true;
                    closeAd();
                }
            }
        }, 3000);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home key events so they do not close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closing the gate here means onResume proceeds only if a callback reopens it while the
        // activity is paused.
        canCloseAd = false;
    }

    /**
     * On the first resume the flag starts false, so this only opens the gate for later callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canCloseAd) {
            nextActivity();
        }
        canCloseAd = true;
    }

    /**
     * Builds welcome-ad properties for the container with AndroidLauncher's app and splash ids,
     * then loads the ad. Any exception is only printed, which leaves the fallback timer to move
     * on.
     */
    public void showAd(Activity activity) {
        try {
            properties = new NGAWelcomeProperties(activity,AndroidLauncher.appid,AndroidLauncher.splashid,container);
            properties.setListener(mAdListener);
            NGASDK sdk = NGASDKFactory.getNGASDK();
            sdk.loadAd(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
