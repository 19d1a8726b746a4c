/*
 * Shows the quiz score passed in the "percentage" int and "result" string extras. A background
 * thread steps the progress bar up to the percentage, a comment is picked by score bracket, and an
 * interstitial ad loads unless the "isRemoveAds" preference is set. The back button opens
 * ProActivity and closes this screen.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FinishLesson extends AppCompatActivity {

    private int percentage;
    private String resultValue;
    private Button backButton;
    private TextView percentageText;
    private TextView resultText;
    private TextView commentText;
    private ProgressBar progressBar;

    // Animate progress bar
    private int animateProgress(int i) {
        // Recurses once per step from the starting value up to percentage, sleeping 50 ms per
        // step; starting from 1, 80 % takes 79 steps (about 4 seconds), and 100 % nests about 100
        // calls.
        if (i < percentage) {
            i++;
            progressBar.setProgress(i);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            animateProgress(i);
        }
        // The only caller ignores the returned value.
        return i;
    }

    // Open pro activity
    private void openProActivity() {
        // finish() keeps this result screen out of the back stack once ProActivity opens.
        Intent intent = new Intent(this, ProActivity.class);
        startActivity(intent);
        finish();
    }

    // Create activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_lesson);
        progressBar = (ProgressBar) findViewById(R.id.prgFinnish);
        percentageText = (TextView) findViewById(R.id.txtPercentage);
        resultText = (TextView) findViewById(R.id.txtResult);
        backButton = (Button) findViewById(R.id.btnBack);
        commentText = (TextView) findViewById(R.id.txtComment);
        // Extras must be present; a missing "percentage" key reads as 0 and a missing "result" key
        // reads as null.
        percentage = getIntent().getExtras().getInt("percentage");
        resultValue = getIntent().getExtras().getString("result");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProActivity();
            }
        });
        // The per-step sleeps run off the UI thread, so onCreate returns and the screen can draw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                animateProgress(1);
            }
        }).start();
        // Brackets exclude their lower bound: 91 to 100 is very good, 71 to 90 good, 51 to 70
        // average, 26 to 50 quite bad, and 25 or below very bad, so exactly 90 counts as good.
        if (percentage > 90)
            commentText.setText(getString(R.string.verygoodComment));
        else if (percentage > 70)
            commentText.setText(getString(R.string.goodComment));
        else if (percentage > 50)
            commentText.setText(getString(R.string.averageComment));
        else if (percentage > 25)
            commentText.setText(getString(R.string.quiteBad));
        else
            commentText.setText(getString(R.string.veryBad));
        percentageText.setText(percentage + " %");
        resultText.setText(resultValue);
        if (!AppPreferences.getInstance().getBoolean("isRemoveAds", false)) {
            loadAds(this);
        }
    }

    /**
     * Does nothing without a network; the ad unit comes from adMobUnitId6 with its first three
     * characters dropped, and the ad is shown as soon as it loads.
     */
    void loadAds(Context context) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                final InterstitialAd interstitial = new InterstitialAd(
                        context);
                interstitial
                        .setAdUnitId(AppUtils.toAdUnitId(AppPreferences.adMobUnitId6
                                .substring(3)));
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                // When isEnabledFlag is set, the listed devices are registered as test devices for
                // this request.
                if (AppPreferences.isEnabledFlag) {
                    adRequestBuilder
                            .addTestDevice("8B022E00E14DAD6C2FB68CDEED8AFF27");
                    adRequestBuilder
                            .addTestDevice("DE85F86333548BBE01B27F7290B6BD05");
                    adRequestBuilder
                            .addTestDevice("A430342A1129EAA9F4205E3024DFDFE0");
                    adRequestBuilder
                            .addTestDevice("D5EDA81F314ECC48DC49D5E710D212C0");
                    adRequestBuilder
                            .addTestDevice("10635AE0EB13669063A3C28E3FBED91E");
                    adRequestBuilder
                            .addTestDevice("605ED340C27D6241E9FED4F3FC2E1C77");
                    adRequestBuilder
                            .addTestDevice("6B0462902558D3CEB904D18A2983E4FE");
                    adRequestBuilder
                            .addTestDevice("544A9B5B066080287FE7CD05EB110029");
                    adRequestBuilder
                            .addTestDevice("FBC377B2DF15D9FF084B7ABFC74AD8A3");
                    adRequestBuilder
                            .addTestDevice("57520b6740ada5b8468c0ab191eb99e8");
                }
                interstitial
                        .setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdLoaded() {
                                try {
                                    if (interstitial.isLoaded())
                                        interstitial.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                interstitial
                        .loadAd(adRequestBuilder.build());
            }
        } catch (Exception e) {
            // Any failure while setting up the ad is printed and ignored.
            e.printStackTrace();
        }
    }
}
