/*
 * Signs the user in with Facebook or Google, fills a UserInfo from the provider's account data,
 * turns it into JSON with Gson and posts it from a LoginTask on a background thread. A non-empty
 * server reply carries a UserID and access_token, which are written back into the same UserInfo
 * and saved through UserDao; then the user is sent to SelectLanguageActivity or to ma. The
 * userInfo field is shared state: a sign-in handler rebuilds it, and the task's background step
 * updates and stores it. Setup order matters, because callbackManager must exist before
 * setupFacebookLogin registers the callback, and that method also creates the Gson instance that
 * both handlers use.
 */
package com.dorvemex.english.pronunciation.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.data.UserDao;
import com.dorvemex.english.pronunciation.base.BannerAdActivity;
import com.dorvemex.english.pronunciation.base.ma;
import com.dorvemex.english.pronunciation.p.UserInfo;
import com.dorvemex.english.pronunciation.select_language.SelectLanguageActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in with Facebook or Google and registers the account with the server.
 */
public class LoginActivity extends BannerAdActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created in onPrepare. onActivityResult passes it every result so the Facebook SDK can
     * deliver the login outcome to facebookCallback.
     */
    private CallbackManager callbackManager;
    /**
     * Created only inside setupFacebookLogin, yet the Google handler uses it too, so Google
     * sign-in depends on onCreate having reached that call.
     */
    private Gson userJsonBuilder;
    /**
     * Replaced by each sign-in handler; LoginTask later adds the server's UserID and token to this
     * same object before saving it.
     */
    private UserInfo userInfo;

    private LoginButton facebookLoginButton;
    private GoogleApiClient googleApiClient;
    private TextView googleLoginButton;

    @Override
    public boolean shouldShowAds() {
        return false;
    }

    View.OnClickListener googleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startGoogleSignIn();
        }
    };


    private void setupFacebookLogin() {

        userJsonBuilder = new Gson();

        //Find login button.
        facebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile, email, user_birthday"));

        // Only logs the picture address of a profile that is already cached; nothing else reads it
        // here.
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            Log.v("Profile_200", profile.getProfilePictureUri(200, 200) + "");
        }
        //Register callback for the button.
        facebookLoginButton.registerCallback(callbackManager, facebookCallback);

        // This listener only shows a toast when there is no network; it neither starts nor cancels
        // the login.
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.no_network_conect), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Request code for the Google sign-in intent, checked again in onActivityResult to tell its
     * result apart from Facebook's.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * The account picker's answer comes back through onActivityResult with RC_SIGN_IN.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void buildGoogleApiClient() {
        // Requests an ID token for the server client id, plus email and basic profile; that token
        // becomes the external access token sent to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .requestProfile()
                .build();

        // enableAutoManage ties connect and disconnect to this activity's lifecycle; the Plus API
        // is added so the handler can read picture and gender.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Plus.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();

        // Clears the default Plus account and disconnects only if the client is already connected
        // at this point.
        if (googleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            googleApiClient.disconnect();
        }
    }


    private void setupGoogleLoginButton() {
        googleLoginButton = (TextView) findViewById(R.id.google_login_button);
        googleLoginButton.setOnClickListener(googleClickListener);
    }

    private void handleGoogleSignIn(GoogleSignInResult result) {
        try {
            // Every value starts as null or 0, so a missing account or Plus profile still leaves
            // them set on userInfo as null or 0.
            String googleID = null;
            String googleEmail = null;
            String googleFullName = null;
            String googleToken = null;
            String googleImageURL = null;
            int genderType = 0;

            // A failed or cancelled sign-in falls through with no message and no server call.
            if (result.isSuccess()) {
                // Signed in successfully, get user info from result
                GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null) {
                    googleID = acct.getId();
                    googleToken = acct.getIdToken();
                    googleEmail = acct.getEmail();
                    googleFullName = acct.getDisplayName();
                }

                // Picture and gender come from the Google+ profile, if there is one
                if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
                    Person plusPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                    googleImageURL = plusPerson.getImage().getUrl();
                    genderType = plusPerson.getGender();
                }

                // Each attempt starts from a fresh UserInfo, so nothing left from an earlier
                // provider is carried over.
                userInfo = AppUtils.createUserInfo(this);

                userInfo.setExternalAccessToken(googleToken);
                userInfo.setExternalType(1);
                userInfo.setProvider("google");
                userInfo.setOSDevice(1);
                userInfo.setAvatarGoogleURL(googleImageURL);
                userInfo.setPictureProfile(googleImageURL);
                userInfo.setGoogleID(googleID);
                userInfo.setGoogleMail(googleEmail);
                // The Google id also serves as the user name, the same way the Facebook id does in
                // the Facebook path.
                userInfo.setUserName(googleID);
                userInfo.setFullName(googleFullName);
                userInfo.setGender(genderType);

                String jsonUserInfo = userJsonBuilder.toJson(userInfo);
                new LoginTask().execute(new String[]{jsonUserInfo});
            }

        } catch (Exception e) {
            // Any exception here is only logged, and the user sees no feedback.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result goes to the Facebook callbackManager first; only the Google request
            // code is then decoded as a Google sign-in result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (requestCode == RC_SIGN_IN) {

                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignIn(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out only when a Facebook token is present; any exception is only logged.
     */
    private void logOutFacebook() {
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception in these steps is logged, and the steps after it are skipped.
        super.onCreate(savedInstanceState);
        try {
            setupFacebookLogin();
            //Get API Client.
            buildGoogleApiClient();

            // Ends any Facebook session already present when the screen opens, so the user must
            // sign in again.
            logOutFacebook();

            setupGoogleLoginButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Initialises the Facebook SDK and creates callbackManager, which setupFacebookLogin and
        // onActivityResult both need to be non-null.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // The connection callbacks only write to the log; sign-in never waits on them.
        Log.d("onConnectionSuspended", "true");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("onConnectionFailed", "true");

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("onConnectionFailed", "false");
    }


    //facebook callback
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Only success continues the flow; cancel and error do nothing, so the user stays on
            // this screen.
            handleFacebookLogin(loginResult);
        }


        @Override
        public void onCancel() {
        }


        @Override
        public void onError(FacebookException error) {
        }
    };

    /**
     * Sets the provider fields right away, then makes an async Graph "me" request; the profile
     * fields are filled and LoginTask is started only when that callback completes.
     */
    private void handleFacebookLogin(LoginResult data) {
        try {
            AccessToken accessToken = data.getAccessToken();

            userInfo = AppUtils.createUserInfo(this);

            userInfo.setExternalAccessToken(accessToken.getToken());
            userInfo.setExternalType(1);
            userInfo.setProvider("facebook");
            userInfo.setOSDevice(1);

            // The profile may not be loaded yet just after login, so the picture URLs are set
            // again inside the callback.
            Profile p = Profile.getCurrentProfile();
            if (p != null) {
                userInfo.setAvatarFaceURL(p.getProfilePictureUri(200, 200).toString());
                userInfo.setPictureProfile(p.getProfilePictureUri(200, 200).toString());
            }

            GraphRequest request = GraphRequest.newMeRequest(data.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject user, GraphResponse response) {
                            try {
                                Profile p = Profile.getCurrentProfile();
                                if (p != null) {
                                    userInfo.setAvatarFaceURL(p.getProfilePictureUri(200, 200).toString());
                                    userInfo.setPictureProfile(p.getProfilePictureUri(200, 200).toString());
                                }

                                // gender, id and name are required: if any is missing, getString
                                // throws, the outer catch logs it, and no LoginTask runs.
                                String gender = user.getString("gender");
                                String facebookID = user.getString("id");
                                String fullName = user.getString("name");
                                // Falls back to the Facebook id when no email is shared
                                String facebookMail = facebookID;
                                int genderType = 0;

                                try {
                                    facebookMail = user.getString("email");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                userInfo.setFacebookID(facebookID);
                                userInfo.setFacebookMail(facebookMail);
                                userInfo.setUserName(facebookID);
                                userInfo.setFullName(fullName);

                                // Case-insensitive check: "male" or "Male" gives 1, while "female"
                                // or any other text gives 0.
                                if (!gender.equalsIgnoreCase("male")) {
                                    genderType = 0;
                                } else {
                                    genderType = 1;
                                }

                                userInfo.setGender(genderType);

                                String userBuild = userJsonBuilder.toJson(userInfo);

                                new LoginTask().execute(new String[]{userBuild});


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // The fields asked of the Graph API; the callback reads gender, id, name and email
            // from the reply.
            parameters.putString("fields", "email,gender,id,birthday,name,cover");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A raw AsyncTask: onPreExecute shows a dialog the user cannot dismiss, doInBackground posts
     * the JSON, and onPostExecute closes the dialog and routes by the reply.
     */
    class LoginTask extends AsyncTask {

        /**
         * Created with each task, so every login attempt gets its own dialog.
         */
        ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendUserInfo((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleServerResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.signup_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected String sendUserInfo(String... userJson) {
            // Runs on the background thread; a null or empty reply skips parsing and is returned
            // unchanged.
            String response = UserApi.postUserInfo(userJson[0]);

            UserDao userDao = new UserDao(LoginActivity.this);

            // An answer without UserID and access_token comes back empty, so the caller shows
            // the error.
            if ((response != null) && (response.length() > 0)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // For example, the reply {"UserID":"42","access_token":"abc"} sets user id 42
                    // and replaces the provider token with abc before saving; if either key is
                    // missing, the reply becomes "".
                    String userId = jsonObject.getString("UserID");
                    String accessToken = jsonObject.getString("access_token");

                    // Writes to the activity's field from the background thread; the handlers do
                    // not change it while the dialog blocks the screen.
                    LoginActivity.this.userInfo.setUserID(userId);
                    LoginActivity.this.userInfo.setExternalAccessToken(accessToken);

                    userDao.saveUserInfo(LoginActivity.this.userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    response = "";
                }
            }

            return response;
        }

        /**
         * Runs on the UI thread after sendUserInfo, so a non-empty string here means the user was
         * saved.
         */
        protected void handleServerResponse(String responseJson) {
            progressDialog.dismiss();

            if ((responseJson != null) && (responseJson.length() > 0)) {

                // No language chosen yet: ask for it before the main screen
                if (AppPreferences.getInstance().getInt(AppPreferences.isChooseLanguageKey, 0) == 0) {

                    openLanguageSelection();

                } else {
                    openMainScreen();
                }

            } else {
                // An empty reply shows only the error text; a null reply adds "null" to it.
                Toast.makeText(LoginActivity.this, getString(R.string.Error) + responseJson, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Both navigation methods finish this activity, so Back does not return to the login screen.
     */
    void openMainScreen() {
        Intent intent = new Intent(LoginActivity.this, ma.class);
        startActivity(intent);
        finish();
    }

    void openLanguageSelection() {
        Intent intent = new Intent(LoginActivity.this, SelectLanguageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public String getAdKey() {
        // Gives the base class the ad unit id stored in AppPreferences.
        return AppPreferences.adMobUnitId2;
    }


}
