/*
 * Shows a set of rules from PronunciationDatabase as swipeable pages under a horizontal header of
 * rule titles, with a floating menu that opens three practice screens and a toolbar icon that
 * opens an info dialog. onCreate loads the rules, then initViews finds the views and builds the
 * header and menu, then initViewPager turns every rule after the first into a page. Swiping moves
 * the header highlight through pageChangeListener, and tapping a header title moves the pager
 * through onRecyclerClick. The first loaded rule is never a page; its symbol text fills the info
 * dialog instead.
 */
package com.dorvemex.english.pronunciation.stressPractise;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.Label;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.dorvemex.english.pronunciation.model.PhonemeInfo;
import com.dorvemex.english.pronunciation.adapter.PronunciationAdapter;
import com.dorvemex.english.pronunciation.fragment.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StressActivity extends BannerAdActivity {
    /**
     * Shared by initViews, which attaches it to the header, and onRecyclerClick, which scrolls the
     * header with it.
     */
    private LinearLayoutManager layoutManager;
    private ViewPager viewPager;
    private RecyclerView headerRecycler;
    private PronunciationAdapter headerAdapter;
    private FragmentListAdapter pagerAdapter;
    /**
     * Index 0 feeds the info dialog and indexes 1 onward become pages, so page i shows rules.get(i
     * + 1); null or short lists throw in the dialog, where the exception goes uncaught.
     */
    private ArrayList<PhonemeInfo> rules;
    private FloatingActionMenu fabMenu;
    private Toolbar toolbar;

    /**
     * Builds nine fixed titles in the form R.string.quytac + " # n"; onRecyclerClick compares
     * against this exact format, so changing one needs the other changed too. The count is fixed
     * and does not follow the number of loaded rules.
     */
    private ArrayList<String> buildRuleTitles() {
        ArrayList<String> headerTitles = new ArrayList<>();
        headerTitles.add(getString(R.string.quytac) + " # 1");
        headerTitles.add(getString(R.string.quytac) + " # 2");
        headerTitles.add(getString(R.string.quytac) + " # 3");
        headerTitles.add(getString(R.string.quytac) + " # 4");
        headerTitles.add(getString(R.string.quytac) + " # 5");
        headerTitles.add(getString(R.string.quytac) + " # 6");
        headerTitles.add(getString(R.string.quytac) + " # 7");
        headerTitles.add(getString(R.string.quytac) + " # 8");
        headerTitles.add(getString(R.string.quytac) + " # 9");
        return headerTitles;
    }

    private void loadRules() {
        PronunciationDatabase pronunciationDatabase = new PronunciationDatabase(this);
        rules = pronunciationDatabase.getAllRules();
    }

    /**
     * Needs rules loaded and viewPager looked up in initViews first; onCreate calls them in that
     * order.
     */
    private void initViewPager() {
        initFragments();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Creates one floating menu item.
     */
    private FloatingActionButton createFabItem(String name, String group) {
        // Each item gets its label as both label text and tag, and menuClickListener later
        // compares that tag with the same string resources used in initViews.
        FloatingActionButton fabItem = new FloatingActionButton(this);
        fabItem.setLabelText(name);
        fabItem.setColorNormalResId(R.color.circle6);
        fabItem.setColorPressedResId(R.color.colorPrimaryLight);
        // Group selects the icon, scaled through AppUtils.scaleDrawable with 25; any value other
        // than "1", "2" or "3" leaves the button without an image.
        if (group.equals("1")) {
            fabItem.setImageBitmap(AppUtils.scaleDrawable(this, R.drawable.definequantity, 25));
        }
        if (group.equals("2")) {
            fabItem.setImageBitmap(AppUtils.scaleDrawable(this, R.drawable.putstress, 25));
        }
        if (group.equals("3")) {
            fabItem.setImageBitmap(AppUtils.scaleDrawable(this, R.drawable.write, 25));
        }
        fabItem.setButtonSize(FloatingActionButton.SIZE_MINI);
        fabItem.setOnClickListener(menuClickListener);
        fabItem.setTag(name);
        return fabItem;
    }

    /**
     * Holds the latest dialog so the close icon can dismiss it; each tap on the info icon replaces
     * it with a new one.
     */
    AlertDialog dialog;
    View.OnClickListener showInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StressActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout =
                    inflater.inflate(R.layout.dialog_show_infor, null);
            // Minimum size is a fraction of the window's decor view, e.g. a 1080 by 1920 view
            // gives at least 864 by 1344.
            dialogLayout.setMinimumWidth((int) (getWindow().getDecorView().getWidth() * (0.80)));
            dialogLayout.setMinimumHeight((int) (getWindow().getDecorView().getHeight() * (0.70)));
            final TextView txtDialogTongQuat = (TextView) dialogLayout.findViewById(R.id.txtDialogTongQuat);
            // From API level N the two-argument fromHtml with legacy mode is used, and older
            // versions fall back to the one-argument form; both render the "<br/>" as a line
            // break.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtDialogTongQuat.setText(Html.fromHtml(rules.get(0).getSymbol() + "<br/>" + "* Symbol:", Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtDialogTongQuat.setText(Html.fromHtml(rules.get(0).getSymbol() + "<br/>" + "* Symbol:"));
            }

            ImageView imgIconDialog = (ImageView) dialogLayout.findViewById(R.id.imgcloseDialog);
            imgIconDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The field is assigned below, before show, so by the time the icon can be
                        // tapped it points at this dialog.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            builder.setView(dialogLayout);
            dialog = builder.create();
            dialog.show();
        }
    };
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                // The menu is closed with animation before any navigation, so it is not left open
                // when the user returns.
                fabMenu.close(true);
                String menuText = "";
                try {
                    // A Label view gives its toString text, but the tag lookup below overwrites it
                    // whenever the view has a tag; if getTag is null its exception is only logged
                    // and the earlier value stays.
                    Label itemMenu = (Label) v;
                    menuText = itemMenu.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    menuText = v.getTag().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Matches the exact label strings passed to createFabItem in initViews.
                if (menuText.equals(getString(R.string.defineNumOfSyllable))) {
                    Intent intent = new Intent(StressActivity.this, DefineNumOfSyllables.class);
                    startActivity(intent);
                } else if (menuText.equals(getString(R.string.putStressOnWord))) {
                    Intent intent = new Intent(StressActivity.this, PutStressOnWord.class);
                    startActivity(intent);
                } else if (menuText.equals(getString(R.string.writePhonetic))) {
                    Intent intent = new Intent(StressActivity.this, WritePhoneticActitivty.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadRules must run before initViewPager because initFragments reads rules, and initViews
        // must run before it because it looks up viewPager. Any exception here is only logged,
        // leaving the screen partly set up.
        try {
            loadRules();
            initViews();
            initViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Navigates back, then swaps in the popenter and popexit animations for the
                // closing transition.
                onBackPressed();
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
            // The home case falls through to this break, so both paths return the superclass
            // result.
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects a view holding a TextView with id txtPronunciation; if the lookup or cast fails the
     * exception is only logged and nothing moves.
     */
    public void onRecyclerClick(View v) {
        try {
            TextView txtPronunciation = (TextView) v.findViewById(R.id.txtPronunciation);
            String text = txtPronunciation.getText().toString();
            // Title "# n" selects page n - 1 and scrolls the header to position n, one past the
            // tapped title; e.g. "# 3" shows page 2 and scrolls to 3.
            if (text.equals(getString(R.string.quytac) + " # 1")) {
                viewPager.setCurrentItem(0);
                layoutManager.scrollToPosition(1);
            }
            if (text.equals(getString(R.string.quytac) + " # 2")) {
                viewPager.setCurrentItem(1);
                layoutManager.scrollToPosition(2);
            }
            if (text.equals(getString(R.string.quytac) + " # 3")) {
                viewPager.setCurrentItem(2);
                layoutManager.scrollToPosition(3);
            }
            if (text.equals(getString(R.string.quytac) + " # 4")) {
                viewPager.setCurrentItem(3);
                layoutManager.scrollToPosition(4);
            }
            if (text.equals(getString(R.string.quytac) + " # 5")) {
                viewPager.setCurrentItem(4);
                layoutManager.scrollToPosition(5);
            }
            if (text.equals(getString(R.string.quytac) + " # 6")) {
                viewPager.setCurrentItem(5);
                layoutManager.scrollToPosition(6);
            }
            if (text.equals(getString(R.string.quytac) + " # 7")) {
                viewPager.setCurrentItem(6);
                layoutManager.scrollToPosition(7);
            }
            if (text.equals(getString(R.string.quytac) + " # 8")) {
                viewPager.setCurrentItem(7);
                layoutManager.scrollToPosition(8);
            }
            if (text.equals(getString(R.string.quytac) + " # 9")) {
                viewPager.setCurrentItem(8);
                layoutManager.scrollToPosition(9);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // With null rules no pages are built and the pager gets an empty adapter.
        if (rules != null) {
            PhonemeInfo phonemeInfo;
            // Starts at 1 because rule 0 belongs to the info dialog; e.g. ten loaded rules give
            // nine pages, matching the nine header titles.
            for (int i = 1; i < rules.size(); i++) {
                phonemeInfo = rules.get(i);
                // Each page receives the rule's weight, example and symbol in that order.
                fragments.add(StressListFragment.newInstance(phonemeInfo.getWeight(), phonemeInfo.getExample(), phonemeInfo.getSymbol()));
            }
        }

        // Only builds the adapter; initViewPager attaches it to viewPager afterwards.
        this.pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // Called repeatedly while dragging; position is the leftmost visible page, so the header
        // highlight follows the swipe as it happens rather than only once it settles.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            try {
                // The whole header is rebound on every scroll callback so the old highlight is
                // cleared and the new one drawn.
                headerAdapter.setSelectedPosition(position);
                headerAdapter.notifyDataSetChanged();
                // Keeps the highlighted title on screen; an exception here is only logged and the
                // pager keeps working.
                headerRecycler.scrollToPosition(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.bar);
        // Must come before getSupportActionBar below, which relies on the toolbar being set as the
        // action bar.
        setSupportActionBar(toolbar);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.stress_rules));
        ImageView imgMenu = (ImageView) toolbar.findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.VISIBLE);
        // The toolbar icon is made visible here and opens the dialog built in showInfoListener.
        imgMenu.setOnClickListener(showInfoListener);

        // Show the Up button in the ActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager_main);
        headerRecycler = (RecyclerView) findViewById(R.id.recyclerviewHeader);
        headerAdapter = new PronunciationAdapter(buildRuleTitles());
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // Horizontal layout makes the header a single scrolling row of titles.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        headerRecycler.setLayoutManager(layoutManager);
        headerRecycler.setAdapter(headerAdapter);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fabPractise);
        fabMenu.setMenuButtonColorNormalResId(R.color.green);
        fabMenu.setMenuButtonColorPressedResId(R.color.circle6);
        // The three labels passed here are the same strings menuClickListener matches to choose
        // which screen to start.
        fabMenu.addMenuButton(createFabItem(getString(R.string.defineNumOfSyllable), "1"));
        fabMenu.addMenuButton(createFabItem(getString(R.string.putStressOnWord), "2"));
        fabMenu.addMenuButton(createFabItem(getString(R.string.writePhonetic), "3"));
        // A touch outside the open menu closes it.
        fabMenu.setClosedOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        // Layout resource handed to BannerAdActivity for this screen.
        return R.layout.activity_stress;
    }

    @Override
    public String getAdKey() {
        // Ad unit key read from AppPreferences.adMobUnitId2.
        return AppPreferences.adMobUnitId2;
    }
}
