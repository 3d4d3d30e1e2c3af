package com.tf.thinkdroid.write.widget.popupdictionary;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lordedor.pansy3d.R;

/**
 * An {@link AsyncTask} that looks up a word through the dictionary
 * content helper and applies the resulting data to our dictionary
 * view.
 */
class LookupTask extends AsyncTask<String, String, String> {
    private String word;
    private IDicContentHelper.Languages lang;
    private final PopupDictionary popupDictionary;

    /**
     * Create lookup task to search the given word. If {@link #word} is null, then
     * the "no results" message is shown.
     */
    public LookupTask(PopupDictionary popupDictionary, IDicContentHelper.Languages lang, String word) {
        this.popupDictionary = popupDictionary;
        this.lang = lang;
        this.word = word;
    }

    /** {@inheritDoc} */
    @Override
    protected void onPreExecute() {
        popupDictionary.progBar.setVisibility(View.VISIBLE);
    }

    /** {@inheritDoc} */
    @Override
    protected String doInBackground(String... params) {
        // PopupDictionary.context is a static field, so this reads the context of the most
        // recently built popup.
        final Resources res = PopupDictionary.context.getResources();
        final IDicContentHelper.Languages myLang = this.lang;
        String content = null;
        // A null word skips the lookup and ends in the "no results" message.
        if (word != null) {
            try {
                content = popupDictionary.contentHelper.getDictionaryContent(myLang, word);
            } catch (IDicContentHelper.ApiException e) {
                // Remind user that there was trouble finding the word
                content = res.getString(R.string.write_msg_dictionary_invalid_response);

                Log.e(popupDictionary.TAG, "Problem making wiktionary request", e);
            } catch (IDicContentHelper.ParseException e) {
                content = res.getString(R.string.write_msg_dictionary_no_results, word);

                Log.e(popupDictionary.TAG, "Problem making wiktionary request", e);
            }
        }

        // The helper may return null without throwing; that case is treated as no results too.
        if (content == null) {
            // if there is no data, there is no result to show
            content = res.getString(R.string.write_msg_dictionary_no_results, word);
        }

        // Closes the popup and cancels from the worker thread when the window is no longer
        // focusable; onPostExecute then does not run.
        if (!popupDictionary.popupWindow.isFocusable()) {
            //did user dismiss popup window?
            popupDictionary.popupWindow.dismiss();
            cancel(true);
        }
        
        return content;
    }

    /** {@inheritDoc} */
    @Override
    protected void onProgressUpdate(String... values) {
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(String content) {
        // Runs on the UI thread; the content is loaded as HTML whether it is a definition or an
        // error message.
        popupDictionary.contentView.loadDataWithBaseURL("wiktionary", content, "text/html", "utf-8", null);
        popupDictionary.progBar.setVisibility(View.INVISIBLE);
    }
}
