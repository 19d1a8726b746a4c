/*
 * Translates text through the Microsoft Translator HTTP service in two steps. fetchAccessToken
 * posts the subscription key to the token endpoint and caches the returned token in static fields.
 * translate then sends that token as a bearer header on a GET request and takes the text of the
 * first string element in the XML reply. Both endpoints can be pointed elsewhere by setting the
 * pronunciation.translator.url system property, with each path appended to its value. All state is
 * static and shared by every caller, and a failed token fetch makes translate return null.
 */
package com.dorvemex.english.pronunciation.base;

import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TranslatorClient {
    private static String tokenUrl = "https://api.cognitive.microsoft.com/sts/v1.0/issueToken";
    /**
     * The cached token and the epoch milliseconds it was fetched at. tokenTime stays null until
     * the first successful fetch, which forces a request on the first call.
     */
    private static String cachedToken = "";
    private static Long tokenTime = null;

    /**
     * Decoded once when the class loads, from the stored value with its first three characters
     * dropped.
     */
    private static final String subscriptionKey = AppUtils.decodeValue(AppPreferences.encryptedKey1.substring(3));

    /** The address under the pronunciation.translator.url setting when it is set, else the given one. */
    private static String address(String path, String given) {
        // The path is appended to the property value as is, and the given full URL is then
        // ignored.
        String base = System.getProperty("pronunciation.translator.url");
        return base != null ? base + path : given;
    }

    private static String fetchAccessToken() {
        // reuse the cached token while it is younger than 8 minutes
        if (tokenTime != null && (Calendar.getInstance().getTimeInMillis() - tokenTime) < 8 * 60 * 1000)
            return cachedToken;
        try {
            URL url = new URL(address("/issueToken", tokenUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Ocp-Apim-Subscription-Key", subscriptionKey);
            // The writer is closed at once, so the POST goes out with an empty body and the key
            // travels only in the header.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.close();

            // Any non-200 status falls through to return null and leaves the old token and time
            // untouched, so the next call requests a token again.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // Lines are joined without separators, so the token comes back as one string.
                cachedToken = buffer.toString();
                tokenTime = Calendar.getInstance().getTimeInMillis();
                return cachedToken;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String translate(String input, String from, String to) {
        String access_token = fetchAccessToken();

        if (access_token != null) {
            String translation = null;

            try {
                // Only the text is URL-encoded. from and to are appended raw, so they need to be
                // plain language codes.
                String textToTranslate = URLEncoder.encode(input, "UTF-8");

                String url = address("/Translate", "https://api.microsofttranslator.com/v2/Http.svc/Translate") + "?text=" + textToTranslate + "&from=" + from + "&to=" + to;
                URL urlInput = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) urlInput.openConnection();
                urlConnection.setRequestProperty("Authorization", "Bearer " + access_token);

                // Reading the input stream issues the GET. An error status throws IOException
                // here, which is caught below and leaves translation null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                translation = buffer.toString();

                if (translation != null) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // refuse DOCTYPE declarations so the response cannot load external entities
                    try {
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db;
                    try {
                        db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setCharacterStream(new StringReader(translation));

                        Document doc = db.parse(is);
                        // The code takes the text of the first element named string as the
                        // translation.
                        NodeList nl = doc.getElementsByTagName("string");
                        Element e = (Element) nl.item(0);
                        return e.getTextContent();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                        return null;
                    } catch (SAXException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after an encoding, URL or I/O error. translation is null unless the body had
            // already been read.
            return translation;
        }
        return null;
    }
}
