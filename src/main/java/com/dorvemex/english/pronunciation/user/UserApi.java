/*
 * Makes one blocking HTTP call: it posts a JSON body, reads the whole reply into a string and
 * closes the connection in every case. It runs on the calling thread, and Android refuses network
 * calls on the main thread, so callers must run it in the background.
 */
package com.dorvemex.english.pronunciation.user;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the user server. The address comes from the system property
 * "pronunciation.userserver.url".
 */
public class UserApi {

    /**
     * POSTs the user as JSON and returns the response body, which carries "UserID" and
     * "access_token". Any failure returns "", which LoginActivity shows as an error.
     */
    public static String postUserInfo(String json) {
        HttpURLConnection connection = null;
        try {
            // The system property, when set, overrides the built-in default.
            URL url = new URL(System.getProperty("pronunciation.userserver.url", "http://localhost:8080/users"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream so the request can carry a body.
            connection.setDoOutput(true);
            // Allows 15 s to connect and 15 s between reads; a timeout throws and ends in the
            // empty result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            // A status of 400 or more makes getInputStream throw, so error replies also come back
            // as an empty string.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads 4096 bytes at a time until read gives -1, so a reply of any length is
            // collected in full.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
