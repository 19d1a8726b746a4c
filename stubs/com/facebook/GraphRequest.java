// Stand-in for the Facebook SDK's GraphRequest (com.facebook): the "me" request answers, without
// network, from the account data the AccessToken carries (id, name, email, gender; only the
// requested "fields" when given), on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // No network request is made: the answer comes from the login result's extras, and with no
        // token the callback gets null, where the SDK reports the failure in the response.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (token != null) {
                String fields = parameters.getString("fields", "id,name,email,gender");
                List<String> wanted = Arrays.asList(fields.split(","));
                me = new JSONObject();
                try {
                    for (String key : new String[]{"id", "name", "email", "gender"}) {
                        if (wanted.contains(key) && token.account.getString(key) != null) {
                            me.put(key, token.account.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
