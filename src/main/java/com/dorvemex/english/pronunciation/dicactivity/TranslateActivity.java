/*
 * Translates typed text between two languages that the user picks by name from popup menus. The
 * chosen names are saved in AppPreferences and restored by initViews, with "English" as the
 * default. A translate tap maps each name to an id with getLanguageId, looks up that id's code in
 * PronunciationDatabase and calls TranslatorClient on a background thread, then posts the result
 * or an error message back to the UI thread. The swap and clear buttons reset the fields through
 * clearInput. Every listener uses views that initViews binds, so initViews has to run in onCreate
 * before any tap.
 */
package com.dorvemex.english.pronunciation.dicactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.base.TranslatorClient;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.PronunciationDatabase;
import com.translate.util.text.TextUtil;

public class TranslateActivity extends BannerAdActivity {
    private Toolbar toolbar;
    private TextView originalLanguageText;
    private TextView targetLanguageText;
    private TextView targetWordText;
    private EditText originalWordEdit;
    private Button translateButton;
    private ImageView changeButton;
    private ImageView clearButton;
    private ProgressBar progressBar;
    private LinearLayout originalLanguageLayout;
    private LinearLayout targetLanguageLayout;

    /**
     * Holds only the thread from the latest tap; a new tap replaces the reference without stopping
     * an earlier thread, whose result can still be posted.
     */
    Thread translateThread;

    /**
     * Serves both language layouts and tells them apart by view id. Both popups inflate the same
     * menu, and the picked item's title is shown, saved under the matching preference key and
     * later passed to getLanguageId.
     */
    View.OnClickListener languageMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lnOrLanguage:
                    PopupMenu originPopupMenu = new PopupMenu(TranslateActivity.this, originalLanguageLayout);
                    MenuInflater orInflater = originPopupMenu.getMenuInflater();
                    orInflater.inflate(R.menu.menu_choose_language, originPopupMenu.getMenu());
                    originPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            originalLanguageText.setText(item.getTitle());
                            AppPreferences.getInstance().putString(AppPreferences.originalLanguageKey, item.getTitle().toString());
                            // Picking a new source language clears both the typed text and the
                            // result, and it hides the progress bar.
                            originalWordEdit.setText("");
                            targetWordText.setText("");
                            progressBar.setVisibility(View.GONE);
                            return true;
                        }
                    });
                    originPopupMenu.show();
                    break;
                case R.id.lnTaLanguage:
                    PopupMenu targetPopupMenu = new PopupMenu(TranslateActivity.this, targetLanguageLayout);
                    MenuInflater taInflater = targetPopupMenu.getMenuInflater();
                    taInflater.inflate(R.menu.menu_choose_language, targetPopupMenu.getMenu());
                    targetPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            targetLanguageText.setText(item.getTitle());
                            AppPreferences.getInstance().putString(AppPreferences.targetLanguageKey, item.getTitle().toString());
                            // Changing the target keeps the typed text and clears only the old
                            // result.
                            targetWordText.setText("");
                            progressBar.setVisibility(View.GONE);
                            return true;
                        }
                    });
                    targetPopupMenu.show();
                    break;
            }
        }
    };

    View.OnClickListener swapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            changeButton.startAnimation(fadeInAnim);
            // Both preferences are written from the TextViews before either TextView changes, so
            // each put reads the old value; the views are then refreshed from the stored names.
            // Example: Spanish to French becomes French to Spanish.
            AppPreferences.getInstance().putString(AppPreferences.originalLanguageKey, targetLanguageText.getText().toString());
            AppPreferences.getInstance().putString(AppPreferences.targetLanguageKey, originalLanguageText.getText().toString());
            originalLanguageText.setText(AppPreferences.getInstance().getString(AppPreferences.originalLanguageKey));
            targetLanguageText.setText(AppPreferences.getInstance().getString(AppPreferences.targetLanguageKey));
            // The typed text is also cleared, and the keyboard is requested again.
            clearInput();
        }
    };

    View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearInput();
        }
    };

    View.OnClickListener translateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no network the tap only shows a toast; no thread starts and the progress bar is
            // left as it was.
            if (!AppUtils.isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), "No network connection", Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // toggleSoftInput flips the keyboard's current state, so an open keyboard closes
                // here and a closed one would open.
                toggleKeyboard(getApplicationContext());
                // Each tap starts a fresh thread that reads the input and both language names,
                // turns the names into codes and runs the translation away from the UI thread.
                translateThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String textToConvert = originalWordEdit.getText().toString();
                        int languageId = getLanguageId(originalLanguageText.getText().toString());
                        int toLanguageId = getLanguageId(targetLanguageText.getText().toString());

                        // Each id is used as the key for a language code in PronunciationDatabase;
                        // for example, "French" gives id 10 and the code stored under 10.
                        PronunciationDatabase database = new PronunciationDatabase(TranslateActivity.this);
                        // The codes stay with this tap's thread and go to translate() as arguments.
                        String originalLanguageCode = database.getStringById(languageId);
                        String targetLanguageCode = database.getStringById(toLanguageId);

                        // 16 is the default id, used for English
                        if (languageId == 16) {
                            originalLanguageCode = "en";
                        }
                        if (toLanguageId == 16) {
                            targetLanguageCode = "en";
                        }

                        try {
                            final String result = translate(textToConvert, originalLanguageCode, targetLanguageCode);
                            // View updates are posted back to the main thread through
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // translate never returns null, so an empty reply is caught by
                                    // the length check and shows the not-found text. A reply that
                                    // contains either error string is shown as errorInput, and any
                                    // other reply is shown as it is.
                                    if (result != null && result.length() > 0) {
                                        if (result.contains(getString(R.string.transException)) || result.contains(getString(R.string.errTrans))) {
                                            targetWordText.setText(getString(R.string.errorInput));
                                        } else {
                                            targetWordText.setText(result);
                                        }
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        progressBar.setVisibility(View.GONE);

                                        targetWordText.setText(getString(R.string.SearchingResultNotFound));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // If translate throws, nothing is posted, so the progress bar keeps
                            // showing and the old result stays.
                            e.printStackTrace();
                        }
                    }
                });
                translateThread.start();
            }
        }
    };

    private void clearInput() {
        originalWordEdit.setText("");
        targetWordText.setText("");
        progressBar.setVisibility(View.GONE);
        showKeyboardDelayed();
    }

    /**
     * Maps a displayed language name to its database id. Matching is exact and case-sensitive, and
     * any name not listed, "English" included, keeps 16. Example: "French" gives 10, "Korea" gives
     * 3, and "english" gives 16.
     */
    private int getLanguageId(String language) {
        int languageId = 16;
        if (language.equals("Hindi")) {
            languageId = 1;
        } else if (language.equals("Portuguese")) {
            languageId = 2;
        } else if (language.equals("Korea")) {
            languageId = 3;
        } else if (language.equals("Japanese")) {
            languageId = 4;
        } else if (language.equals("Spanish")) {
            languageId = 5;
        } else if (language.equals("Indonesian")) {
            languageId = 6;
        } else if (language.equals("Chinese")) {
            languageId = 7;
        } else if (language.equals("Arabic")) {
            languageId = 8;
        } else if (language.equals("Urdu")) {
            languageId = 9;
        } else if (language.equals("French")) {
            languageId = 10;
        } else if (language.equals("Russian")) {
            languageId = 11;
        } else if (language.equals("Turkish")) {
            languageId = 12;
        } else if (language.equals("German")) {
            languageId = 13;
        } else if (language.equals("Persian")) {
            languageId = 14;
        } else if (language.equals("Thai")) {
            languageId = 15;
        }
        return languageId;
    }

    /**
     * Both codes are URL-encoded before the client call, and a null reply becomes the error_system
     * string, so callers always get a non-null text.
     */
    private String translate(String textToConvert, String originalLanguageCode, String targetLanguageCode) {
        String result = TranslatorClient.translate(textToConvert,
                TextUtil.encodeUrl(originalLanguageCode).toString(),
                TextUtil.encodeUrl(targetLanguageCode).toString());

        return result != null ? result : getString(R.string.error_system);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews binds every view and listener on this screen. All the handlers above assume it
        // has already run.
        initViews();
    }

    /**
     * The home arrow acts like Back and uses the popenter and popexit transition; the item is
     * still passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.popenter, R.anim.popexit);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request runs 50 ms later through the EditText's message queue, not at once.
     */
    public void showKeyboardDelayed() {
        originalWordEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(originalWordEdit, 0);
            }
        }, 50);
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.bar);

        // setSupportActionBar has to come before getSupportActionBar, which returns null until an
        // action bar is set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView titleText = (TextView) toolbar.findViewById(R.id.txtTitle);
        titleText.setText(getString(R.string.translation));

        originalLanguageText = (TextView) findViewById(R.id.txtOriginalLanguage);
        targetLanguageText = (TextView) findViewById(R.id.txtTargetLanguage);
        targetWordText = (TextView) findViewById(R.id.txtTargetWord);

        changeButton = (ImageView) findViewById(R.id.btnChange);
        clearButton = (ImageView) findViewById(R.id.btnClear);
        translateButton = (Button) findViewById(R.id.btnTranslate);

        originalWordEdit = (EditText) findViewById(R.id.edtOriginalWord);

        progressBar = (ProgressBar) findViewById(R.id.prWaiting);

        originalLanguageLayout = (LinearLayout) findViewById(R.id.lnOrLanguage);
        targetLanguageLayout = (LinearLayout) findViewById(R.id.lnTaLanguage);

        changeButton.setOnClickListener(swapListener);
        clearButton.setOnClickListener(clearListener);
        translateButton.setOnClickListener(translateListener);

        originalLanguageLayout.setOnClickListener(languageMenuListener);
        targetLanguageLayout.setOnClickListener(languageMenuListener);

        // Saved names are restored here, and "English" is used when nothing is stored;
        // getLanguageId maps that default to 16.
        originalLanguageText.setText(AppPreferences.getInstance().getString(AppPreferences.originalLanguageKey, "English"));
        targetLanguageText.setText(AppPreferences.getInstance().getString(AppPreferences.targetLanguageKey, "English"));

       showKeyboardDelayed();
    }

    @Override
    public String getAdKey() {
        return AppPreferences.adMobUnitId5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_translate;
    }

    /**
     * Callers pass the application context, which is enough for getting the input method service.
     */
    public void toggleKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


}
