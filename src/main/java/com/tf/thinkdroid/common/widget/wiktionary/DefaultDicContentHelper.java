/*
 * Looks a word up in Wiktionary: lookupDefinition picks the language edition, builds a parse
 * request, fetches it with request and takes the rendered HTML out of the JSON with
 * parseDefinition. A failed connection or a non-200 status gives ApiException, an unreadable
 * answer gives ParseException, and an answer carrying an error gives null.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks words up in Wiktionary (the edition of the chosen language) through its web API and
 * returns the rendered entry.
 */
public class DefaultDicContentHelper implements IDicContentHelper {

    /** The API address, %s standing for the edition (language code). */
    static final String API_URL = "https://%s.wiktionary.org/w/api.php";

    /**
     * Indexed by Languages ordinal, so the order must follow the enum's declaration order, and
     * every constant needs an entry here.
     */
    private static final String[] EDITIONS = { "en", "ko", "ja", "es", "fr", "pt", "zh" };

    public String lookupDefinition(Languages language, String word) throws ApiException, ParseException {
        // A null language falls back to index 0, English; KOREAN, ordinal 1, picks "ko".
        String edition = EDITIONS[language == null ? 0 : language.ordinal()];
        // appendQueryParameter encodes the word, so spaces and non-ASCII letters reach the API
        // escaped.
        String url = Uri.parse(String.format(API_URL, edition)).buildUpon()
                .appendQueryParameter("action", "parse")
                .appendQueryParameter("prop", "text")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("redirects", "1")
                .appendQueryParameter("page", word)
                .build().toString();
        return parseDefinition(request(url));
    }

    /** The rendered entry in an API answer; null when the page does not exist. */
    static String parseDefinition(String answer) throws ParseException {
        try {
            JSONObject json = new JSONObject(answer);
            // An error member means no entry: null, not an exception.
            if (json.has("error")) {
                return null;
            }
            // A missing level throws JSONException, which is rethrown as ParseException.
            return json.getJSONObject("parse").getJSONObject("text").getString("*");
        } catch (JSONException e) {
            throw new ParseException("Unexpected dictionary answer", e);
        }
    }

    private static String request(String url) throws ApiException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            // The body is read only after a 200 status.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException("Dictionary answered " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new ApiException("Problem reaching the dictionary", e);
        } finally {
            // Runs on every path, including when ApiException is thrown.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
