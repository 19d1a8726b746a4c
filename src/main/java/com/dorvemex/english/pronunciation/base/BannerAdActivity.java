/*
 * Base activity that builds the screen and, optionally, a banner ad for its subclasses. onCreate
 * calls onPrepare, inflates getLayoutId(), adjusts the frmTitle and vFooter views, calls
 * onPostSetup, and calls initAds only when shouldShowAds() is true and the "isRemoveAds"
 * preference is false. The banner sits in mainLayout and is asked for a new ad each time
 * connectivityReceiver gets a connectivity broadcast. onPause, onResume and onDestroy pass the
 * lifecycle on to the ad view. The later setup steps run in separate try blocks, so a failure in
 * one only prints a stack trace and the next block still runs.
 */
package com.dorvemex.english.pronunciation.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class BannerAdActivity extends AppCompatActivity {
    /**
     * Stays null when ads are off or initAds throws before creating it. The lifecycle methods and
     * the receiver check for null before using it.
     */
    private com.google.android.gms.ads.AdView adView;
    /**
     * Protected so subclasses can reach the title container. On API 19 and lower its height is
     * forced to 0.
     */
    protected FrameLayout frameTitle;
    View vFooter;
    /**
     * Container with id mainLayout that holds the banner. It is made visible when an ad loads and
     * hidden in onResume once ads are removed.
     */
    private RelativeLayout mainLayout;

    /**
     * Needs setContentView to have run, because it looks up mainLayout. No ad is requested here;
     * every load goes through connectivityReceiver, which is registered as the last step.
     */
    private void initAds() {
        try {
            mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
            adView = new com.google.android.gms.ads.AdView(this);
            // The ad unit id is getAdKey() without its first three characters, passed through
            // AppUtils.decryptValue. If the key is shorter than three characters, substring throws
            // and the catch below ends setup before the receiver is registered.
            adView.setAdUnitId(AppUtils.decryptValue(getAdKey().substring(3)));
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mainLayout.addView(adView, relativeParams);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner container is shown only after a successful load, so a failed load
                    // changes nothing on screen.
                    BannerAdActivity.this.mainLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

            });
            // This is the only place the receiver is registered; onDestroy unregisters it.
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Base64 of the SHA-1 digest of the signing certificate. With several signatures
     * only the last one is kept, and any failure returns null. With Base64.DEFAULT a 20-byte
     * digest gives 28 characters followed by a newline.
     */
    public static String getKeyHash(Activity context) {
        String key = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    /**
     * On every connectivity broadcast, builds a new AdRequest and reloads the banner. When
     * AppPreferences.isEnabledFlag is set, the listed ids are added as test devices first.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AdRequest.Builder builder = new AdRequest.Builder();
                if (AppPreferences.isEnabledFlag) {
                    builder.addTestDevice("8B022E00E14DAD6C2FB68CDEED8AFF27");
                    builder.addTestDevice("DE85F86333548BBE01B27F7290B6BD05");
                    builder.addTestDevice("A430342A1129EAA9F4205E3024DFDFE0");
                    builder.addTestDevice("D5EDA81F314ECC48DC49D5E710D212C0");
                    builder.addTestDevice("10635AE0EB13669063A3C28E3FBED91E");
                    builder.addTestDevice("605ED340C27D6241E9FED4F3FC2E1C77");
                    builder.addTestDevice("6B0462902558D3CEB904D18A2983E4FE");
                    builder.addTestDevice("544A9B5B066080287FE7CD05EB110029");
                    builder.addTestDevice("FBC377B2DF15D9FF084B7ABFC74AD8A3");
                    builder.addTestDevice("57520b6740ada5b8468c0ab191eb99e8");
                    builder.addTestDevice("10635AE0EB13669063A3C28E3FBED91E");
                    builder.addTestDevice("62F06E0796577761067A742607905586");
                    builder.addTestDevice("CE4455C5D9794A02C2AD9F7575A48682");
                    builder.addTestDevice("049A6CE10339452A1C88A8BFF3B1EFD6");
                    builder.addTestDevice("75DC937AB649A21EF9A75DB47A89F981");
                }
                // Null when initAds never ran or failed early; the request is then dropped.
                if (adView != null)
                    adView.loadAd(builder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same transition pair as in onDestroy.
        overridePendingTransition(R.anim.popenter, R.anim.popexit);
    }

    /**
     * Installed in onCreate as the process default only when isEnabledFlag is false. It hands each
     * uncaught exception on to the default handler that was in place before it.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // If no default handler existed before this one was installed, the throwable is passed
            // nowhere.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPreferences.isEnabledFlag) {
            Log.w("KeyHash", getKeyHash(this));
        }
        // Runs before setContentView, so an override can't look up views yet.
        onPrepare();
        try {
            if (!AppPreferences.isEnabledFlag) {
                // The identity check stops previousHandler from pointing at exceptionHandler
                // itself when a later activity runs onCreate. Without it, uncaughtException would
                // call itself without end.
                if (Thread.getDefaultUncaughtExceptionHandler() != exceptionHandler) {
                    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
                }
                Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
            }

            // Any id this class looks up (frmTitle, vFooter, mainLayout) that is missing from this
            // layout causes an exception, which the surrounding catch swallows.
            int layout = getLayoutId();
            setContentView(layout);
            frameTitle = (FrameLayout) findViewById(R.id.frmTitle);

            // On API 19 and lower, the title frame's height is set to 0 directly on its existing
            // LayoutParams.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                android.view.ViewGroup.LayoutParams params = frameTitle.getLayoutParams();
                params.height = 0;
            }
            // From API 21 on, the navigation bar is made translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            vFooter = findViewById(R.id.vFooter);
            vFooter.setBackgroundResource(R.color.black);
            Point screenSize = AppUtils.getScreenSize(this);
            // The footer is hidden only when both coordinates are 0. A null size leaves its
            // visibility as the layout set it.
            if (vFooter != null && screenSize != null) {
                if (screenSize.x == 0 && screenSize.y == 0)
                    vFooter.setVisibility(View.GONE);
                else
                    vFooter.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs after the views are bound and before the banner is created.
            onPostSetup();

            // Both checks must pass: the subclass opts in through shouldShowAds(), and
            // "isRemoveAds" defaults to false when absent.
            if (shouldShowAds() && !AppPreferences.getInstance().getBoolean("isRemoveAds", false)) {
                initAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // A non-null adView shows that initAds got far enough to create the banner.
            if (adView != null) {
                unregisterReceiver(connectivityReceiver);
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the transition is applied even if ad teardown throws.
            overridePendingTransition(R.anim.popenter, R.anim.popexit);
        }
        super.onDestroy();
    }

    /**
     * Must be at least three characters long, since initAds drops the first three before
     * decryptValue.
     */
    public abstract String getAdKey();

    /**
     * Layout resource inflated in onCreate.
     */
    public abstract int getLayoutId();

    /**
     * Hook called before the content view is set; it does nothing by default.
     */
    public void onPrepare() {

    }

    /**
     * Hook called after the views are set up and before the ads; it does nothing by default.
     */
    public void onPostSetup() {
    }

    @Override
    protected void onPause() {
        try {
            // The ad view is paused before super.onPause.
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();

        // onCreate reads "isRemoveAds" only once, so this check runs on every resume. It hides the
        // banner container when the flag turns true later, unless isEnabledFlag is set.
        if (AppPreferences.getInstance().getBoolean("isRemoveAds", false) && !AppPreferences.isEnabledFlag) {
            if (shouldShowAds() && mainLayout != null) {
                mainLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default is true. Subclasses return false to skip creating the banner.
     */
    public boolean shouldShowAds() {
        return true;
    }
}
