/*
 * Reads the more-apps rows once in onCreate and keeps them in two parallel lists: apps holds the
 * entities for the click handler, and items holds title and description maps for the two-line
 * SimpleAdapter. Both are filled in the same loop, so list position i on screen is apps.get(i),
 * and onItemClick relies on that to find the package. A failed query gives an empty list and
 * nothing to tap.
 */
package com.dorvemex.english.pronunciation.show_more_app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.p.MoreAppEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * More apps: the MA rows of the database (title and description); a tap opens the app's store
 * page.
 */
public class AppEnglishActivity extends BannerAdActivity implements AdapterView.OnItemClickListener {
    /**
     * Same order and length as the adapter's items; it is filled only in onCreate.
     */
    private List<MoreAppEntity> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.more_app);

        // getMoreApps answers null when the query fails.
        ArrayList rows = new PronunciationDatabase(this).getMoreApps();
        List<Map<String, String>> items = new ArrayList<>();
        if (rows != null) {
            for (Object row : rows) {
                MoreAppEntity app = (MoreAppEntity) row;
                apps.add(app);
                Map<String, String> item = new HashMap<>();
                // The keys "title" and "des" must match the from array given to SimpleAdapter
                // below.
                item.put("title", app.getTitle());
                item.put("des", app.getDes());
                items.add(item);
            }
        }
        ListView appList = (ListView) findViewById(R.id.lvApps);
        // text1 gets the title and text2 the description, pairing the from and to arrays in order.
        appList.setAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
                new String[]{"title", "des"}, new int[]{android.R.id.text1, android.R.id.text2}));
        appList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Opens the app's store page through a VIEW intent built from the package id; if no
            // app can handle it, the exception is printed and the tap does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getPkage())));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        return R.layout.activity_app_english;
    }

    @Override
    public String getAdKey() {
        return AppPreferences.adMobUnitId1;
    }
}
