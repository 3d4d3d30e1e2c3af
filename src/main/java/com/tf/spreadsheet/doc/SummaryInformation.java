/*
 * Stores a document's summary properties, such as title, subject, creator, dates, revision and
 * company, in one HashMap keyed by fixed strings. Each setter writes one key, and the matching
 * getter reads it back with a cast to the type that setter takes. Since the map is private and
 * only typed setters write to it, those casts always match.
 */
package com.tf.spreadsheet.doc;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 문서 요약 정보(제목, 작성자, 날짜 등)를 보관한다.
 */
public final class SummaryInformation {

    /**
     * Keys are fixed per property. "description" is the only lower-case one, and a getter finds a
     * value only under the same constant its setter used.
     */
    private static String companyKey  = "Company";

    private static String managerKey  = "Manager";

    private static String mmClipsKey  = "MMClips";

    private static String categoryKey = "Category";

    private static String creatorKey  = "Creator";

    private static String createdKey  = "Created";

    private static String descriptionKey = "description";

    private static String keywordsKey = "Keywords";

    private static String lastSavedByKey = "LastSavedBy";

    private static String lastPrintedKey = "LastPrinted";

    private static String modifiedKey = "Modified";

    private static String revisionKey = "Revision";

    private static String subjectKey = "Subject";

    private static String titleKey   = "Title";

    /**
     * HashMap accepts null values, so setTitle(null) succeeds, and getTitle then returns null just
     * as for a title never set.
     */
    private Map properties = new HashMap();

    /**
     * Overwrites any earlier value under the same key; earlier values are not kept.
     */
    private void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * Returns null for an absent key, so each getter returns null, not a default, when nothing was
     * set.
     */
    private Object getProperty(String key) {
        return properties.get(key);
    }

    public final void setCategory(String category) {
        putProperty(categoryKey, category);
    }

    /**
     * The Date reference is stored as given, so later changes to that same Date object show
     * through getCreated.
     */
    public final void setCreated(Date created) {
        putProperty(createdKey, created);
    }

    public final void setCreator(String creator) {
        putProperty(creatorKey, creator);
    }

    public final void setKeywords(String keywords) {
        putProperty(keywordsKey, keywords);
    }

    public final void setDescription(String description) {
        putProperty(descriptionKey, description);
    }

    public final void setLastSavedBy(String lastSavedBy) {
        putProperty(lastSavedByKey, lastSavedBy);
    }

    public final void setLastPrinted(Date lastPrinted) {
        putProperty(lastPrintedKey, lastPrinted);
    }

    public final void setModified(Date modified) {
        putProperty(modifiedKey, modified);
    }

    /**
     * Revision and MMClips are kept as Integer objects, so their getters return null rather than 0
     * when unset.
     */
    public final void setRevision(Integer revision) {
        putProperty(revisionKey, revision);
    }

    public final void setSubject(String subject) {
        putProperty(subjectKey, subject);
    }

    public final void setTitle(String title) {
        putProperty(titleKey, title);
    }

    public final void setCompany(String company) {
        putProperty(companyKey, company);
    }

    public final void setManager(String manager) {
        putProperty(managerKey, manager);
    }

    public final void setMMClips(Integer multiMediaClips) {
        putProperty(mmClipsKey, multiMediaClips);
    }

    public final String getCategory() {
        return (String)getProperty(categoryKey);
    }
    
    public final Date getCreated() {
        return (Date)getProperty(createdKey);
    }
    
    public final String getCreator() {
        return (String)getProperty(creatorKey);
    }
    
    public final String getKeywords() {
        return (String)getProperty(keywordsKey);
    }
    
    public final String getDescription() {
        return (String)getProperty(descriptionKey);
    }
    
    public final String getLastSavedBy() {
        return (String)getProperty(lastSavedByKey); 
    }
    
    /**
     * Like getCreated and getModified, returns the stored Date object itself, not a copy.
     */
    public final Date getLastPrinted() {
        return (Date)getProperty(lastPrintedKey); 
    }
    
    public final Date getModified() {
        return (Date)getProperty(modifiedKey);
    }
    
    public final Integer getRevision() {
        return (Integer)getProperty(revisionKey); 
    }
    
    public final String getSubject() {
        return (String)getProperty(subjectKey);
    }
    
    public final String getTitle() {
        return (String)getProperty(titleKey);
    }
    
    public final String getCompany() {
        return (String)getProperty(companyKey); 
    }
    
    public final String getManager() {
        return (String)getProperty(managerKey);
    }
    
    public final Integer getMMClips() {
        return (Integer)getProperty(mmClipsKey);  
    }
}
