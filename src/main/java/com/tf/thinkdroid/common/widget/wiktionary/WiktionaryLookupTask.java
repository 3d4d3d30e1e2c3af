/*
 * Fetches a word's definition off the UI thread and shows it in the host popup's web view.
 * onPreExecute shows the progress bar. doInBackground asks the host's content helper for the
 * definition. onPostExecute loads the returned HTML string and hides the bar again. The helper's
 * two exception types are turned into localized messages, so the returned text is never null.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

public final class WiktionaryLookupTask extends AsyncTask<Object, Object, Object> {
	private String word;
    private IDicContentHelper.Languages language;
	private final WiktionaryPopup host;
	final WiktionaryPopup popup;

    @Override
    protected final void onPreExecute() {
        host.progressBar.setVisibility(View.VISIBLE);
    }
	
    /**
     * Connection errors map to the no-connection message. Parse errors, a null result and a null
     * word map to the no-result message with the word filled in. A null word skips the lookup.
     */
    private String requestDefinition() {
        final Resources resources = host.context.getResources();
        final IDicContentHelper.Languages lang = this.language;
        final String searchWord = this.word;
        String text = null;
        if (searchWord != null) {
            try {
                text = host.contentHelper.lookupDefinition(lang, searchWord);
            } catch (IDicContentHelper.ApiException e) {
                text = resources.getString(R.string.strDictNoConnectionAlert);
                Log.e("PopupDictionary", "Problem making wiktionary request", e);
            } catch (IDicContentHelper.ParseException e) {
                text = resources.getString(R.string.strDictNoResultMessage, searchWord);
                Log.e("PopupDictionary", "Problem making wiktionary request", e);
            }
        }
        if (text == null) {
            text = resources.getString(R.string.strDictNoResultMessage, searchWord);
        }
        // Cancel when the popup is no longer focusable
        if (!host.popup.isFocusable()) {
            cancel(true);
        }
        return text;
    }


	@Override
	protected final Object doInBackground(final Object... params) {
		return requestDefinition();
	}

	@Override
	protected final void onProgressUpdate(final Object... values) {
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// The cast is safe because requestDefinition always returns a String.
		this.host.webView.loadDataWithBaseURL(
                "wiktionary", (String) result, "text/html", "utf-8", null);
		host.progressBar.setVisibility(View.INVISIBLE);
	}

    public WiktionaryLookupTask(final WiktionaryPopup popup, final WiktionaryPopup host, final IDicContentHelper.Languages language, final String word) {
		this.popup = popup;
		this.host = host;
		this.language = language;
		this.word = word;
	}
	
}
