package com.tf.thinkdroid.write.widget.popupdictionary;

import com.tf.thinkdroid.common.widget.wiktionary.DefaultDicContentHelper;

/**
 * Looks words up in Wiktionary, in the edition of the chosen language (through the common
 * dictionary helper), for the popup dictionary.
 */
class WiktionaryHelper implements IDicContentHelper {

    private final DefaultDicContentHelper wiktionary = new DefaultDicContentHelper();

    @Override
    public String getDictionaryContent(Languages lang, String word) throws ApiException, ParseException {
        try {
            return wiktionary.lookupDefinition(
                    com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper.Languages.valueOf(lang.name()), word);
        } catch (com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper.ApiException e) {
            throw new ApiException(e.getMessage(), e);
        } catch (com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper.ParseException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }
}
