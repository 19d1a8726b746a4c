/*
 * Sets up a banner-free screen with a toolbar and one buy button; everything else happens in the
 * button's listener. The listener asks the store about the purchase and writes the unlock in two
 * places, the preferences and the user table, then thanks the user and closes. When the purchase
 * is not found it only shows a toast, and the screen stays open so the user can try again.
 */
package com.dorvemex.english.pronunciation.remove_ads;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.UserDao;

import billing.BillingService;

/**
 * Remove-ads purchase. The store is asked whether the purchase exists; only then are ads removed
 * ("isRemoveAds" and the user's ISBUY). Otherwise nothing is unlocked.
 */
public class RemoveAdsActivity extends BannerAdActivity {

    /**
     * The answer from isPurchased alone picks the branch, and both writes happen before finish
     * closes the screen.
     */
    private View.OnClickListener buyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BillingService.isPurchased(BillingService.REMOVE_ADS)) {
                AppPreferences.getInstance().putBoolean("isRemoveAds", true);
                // The unlock goes into the user table as well as the preferences;
                // checkIsBuyAppService clears both when the store no longer backs them.
                new UserDao(RemoveAdsActivity.this).setAllBuyFlag(true);
                Toast.makeText(RemoveAdsActivity.this, getString(R.string.remove_ads_done), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(RemoveAdsActivity.this, getString(R.string.remove_ads_unpaid), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar and button come from the layout named by getLayoutId.
        Toolbar toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.remove_ads_title);
        findViewById(R.id.btnBuy).setOnClickListener(buyListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    /**
     * A null key together with shouldShowAds returning false keeps banners off this screen.
     */
    @Override
    public String getAdKey() {
        return null;
    }

    @Override
    public boolean shouldShowAds() {
        return false;
    }
}
