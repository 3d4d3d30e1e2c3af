package com.tf.thinkdroid.common.activity;

import com.lordedor.pansy3d.R;

import java.util.HashMap;
import java.util.Set;

/**
 * Provides keys to extract the String resources for a property.
 *
 */
public class FilePropertyKeys {

    /**
     * The cache used to store the string resource key for the property, for the property key
     * corresponding to 'Group Document Summary Information'. The string resource key stored, can be
     * used to obtain a localized string that can be used as a label for this particular property.
     */
    private static HashMap<Integer, Integer> docSummaryKeyMap = new HashMap<Integer, Integer>();

    /**
     * The cache used to store the string resource key for the property, for the property key
     * corresponding to 'Group Summary Information'. The string resource key stored, can be used to
     * obtain a localized string that can be used as a label for this particular property.
     */
    private static HashMap<Integer, Integer> summaryInfoKeyMap = new HashMap<Integer, Integer>();

    /**
     * Static initializer for the class. Loads the cache storing the string resource key of every
     * property key that corresponds to 'Group Document Summary Information' and 'Group Summary
     * Information'. The string resource key stored, can be used to obtain a localized string that
     * can be used as a label for a given property key.
     */
    static {
        docSummaryKeyMap.put(4, R.string.fileprop_bytecount);
        docSummaryKeyMap.put(2, R.string.fileprop_category);
        docSummaryKeyMap.put(1, R.string.fileprop_codepage);
        docSummaryKeyMap.put(15, R.string.fileprop_company);
        docSummaryKeyMap.put(9, R.string.fileprop_hiddencount);
        docSummaryKeyMap.put(5, R.string.fileprop_linecount);
        docSummaryKeyMap.put(14, R.string.fileprop_manager);
        docSummaryKeyMap.put(10, R.string.fileprop_mmclipcount);
        docSummaryKeyMap.put(8, R.string.fileprop_notecouont);
        docSummaryKeyMap.put(6, R.string.fileprop_parcount);
        docSummaryKeyMap.put(3, R.string.fileprop_presformat);
        docSummaryKeyMap.put(7, R.string.fileprop_slidecount);
        docSummaryKeyMap.put(11, R.string.fileprop_scale);

        summaryInfoKeyMap.put(18, R.string.fileprop_appname);
        summaryInfoKeyMap.put(4, R.string.fileprop_author);
        summaryInfoKeyMap.put(16, R.string.fileprop_charcount);
        summaryInfoKeyMap.put(6, R.string.fileprop_comments);
        summaryInfoKeyMap.put(12, R.string.fileprop_createdtm);
        summaryInfoKeyMap.put(5, R.string.fileprop_keywords);
        summaryInfoKeyMap.put(11, R.string.fileprop_lastprinted);
        summaryInfoKeyMap.put(13, R.string.fileprop_lastsavedtm);
        summaryInfoKeyMap.put(14, R.string.fileprop_pagecount);
        summaryInfoKeyMap.put(3, R.string.fileprop_subject);
        summaryInfoKeyMap.put(7, R.string.fileprop_template);
        summaryInfoKeyMap.put(2, R.string.fileprop_title);
        summaryInfoKeyMap.put(15, R.string.fileprop_wordcount);
        summaryInfoKeyMap.put(19, R.string.fileprop_security);
        summaryInfoKeyMap.put(8, R.string.fileprop_lastmodifiedby);
    }

    /**
     * Gets the resource key for the property that corresponds to 'Group Document Summary
     * Information'. This key is used to obtain the localized string that can be used as a label for
     * a given property.
     *
     * @param propertyKey The primary key of the property.
     * @return The resource key for the property that corresponds to 'Group Document Summary
     *         Information'.
     */
    public static int getDocumentSummayResourceKey(int propertyKey) {
        int returnKey = 0;
        returnKey = docSummaryKeyMap.get(propertyKey);
        return returnKey;
    }

    /**
     * Gets the resource key for the property that corresponds to 'Group Summary Information'. This
     * key is used to obtain the localized string that can be used as a label for a given property.
     *
     * @param propertyKey The primary key of the property.
     * @return The resource key for the property that corresponds to 'Group summary Information'.
     */
    public static int getSummaryInformationResourceKey(int propertyKey) {
        int returnKey = 0;
        returnKey = summaryInfoKeyMap.get(propertyKey);
        return returnKey;
    }

    /**
     * Gets the key set corresponding to the cache storing the string resource key of every property
     * key that corresponds to 'Group Summary Information'
     *
     * @return the key set corresponding to the cache storing the string resource key of every
     *         property key that corresponds to 'Group Summary Information'
     */
    public static Set<Integer> getSummaryInformationKeys() {
        return summaryInfoKeyMap.keySet();
    }

    /**
     * Gets the key set corresponding to the cache storing the string resource key of every property
     * key that corresponds to 'Group Document Summary Information'
     *
     * @return the key set corresponding to the cache storing the string resource key of every
     *         property key that corresponds to 'Group Document Summary Information'
     */
    public static Set<Integer> getDocumentSummayKeys() {
        return docSummaryKeyMap.keySet();
    }
}
