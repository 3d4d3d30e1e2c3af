package com.tf.show.doc;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DocumentProperties {

    /**
     * The public keys name properties that have no typed setter and can only be set through
     * setProperty.
     */
    public static String IdentifierKey          = "Identifier";
    public static String LanguageKey            = "Language";
    public static String VersionKey             = "Version";
    public static String ContentStatusKey       = "ContentStatus";
    public static String HyperlinkBaseKey       = "HyperlinkBase";
    public static String HyperlinksChangedKey   = "HyperlinksChanged";
    public static String SharedDocKey           = "SharedDoc";
    public static String ContentTypeKey         = "ContentType";

    /** List of metadata categories. */
    private static String CategoryKey           = "Category";
    // ContentStatus
    private static String CreatedKey             = "Created";
    private static String CreatorKey             = "Creator";
    private static String DescriptionKey         = "Description";
    // Identifier
    private static String KeywordsKey            = "Keywords";
    // Language
    private static String LastModifiedByKey      = "LastModifiedBy";
    private static String LastPrintedKey         = "LastPrinted";
    private static String ModifiedKey            = "Modified";
    private static String RevisionKey            = "Revision";
    private static String SubjectKey             = "Subject";
    private static String TitleKey               = "Title";
    // Version
    
    /** List of metadata categories. */
    private static String ApplicationKey               = "Application";
    private static String AppVersionKey                = "AppVersion";
    private static String CharactersKey                = "Characters";
    /**
     * Public but with no typed getter or setter, so its value has to be set through setProperty.
     */
    public static String CharactersWithSpacesKey      = "CharactersWithSpaces";
    private static String CompanyKey                   = "Company";
    private static String DigSigKey                    = "DigSig";
    private static String DocSecurityKey               = "DocSecurity";
    private static String HeadingPairsKey              = "HeadingPairs";
    private static String HiddenSlidesKey              = "HiddenSlides";
    private static String HLinksKey                    = "HLinks";
    // HyperlinkBase
    // HyperlinksChanged
    private static String LinesKey                     = "Lines";
    private static String LinksUpToDateKey             = "LinksUpToDate";
    private static String ManagerKey                   = "Manager";
    private static String MMClipsKey                   = "MMClips";
    private static String NotesKey                     = "Notes";
    private static String PagesKey                     = "Pages";
    private static String ParagraphsKey                = "Paragraphs";
    private static String PresentationFormatKey        = "PresentationFormat";
    private static String ScaleCropKey                 = "ScaleCrop";
    // SharedDoc
    private static String SlidesKey                    = "Slides";
    private static String TemplateKey                  = "Template";
    private static String TitlesOfPartsKey             = "TitlesOfParts";
    private static String TotalTimeKey                 = "TotalTime";
    private static String WordsKey                     = "Words";

    /**
     * Holds every property by its key string; a key that was never set reads as null.
     */
    private Map properties = new HashMap();

    /**
     * No type is checked here, so a value of the wrong type under a typed key makes that key's
     * getter throw ClassCastException.
     */
    public void setProperty ( String key, Object value ) {
        properties.put ( key, value );
    }

    /**
     * Returns null for keys never set and for keys set to null, and the two cannot be told apart.
     */
    private Object getProperty ( String key ) {
        return properties.get ( key );
    }

    /** Set Core Properties. */
    /* A categorization of the content of this package.*/
    public final void setCategory(String category) {
        setProperty(CategoryKey, category);
    }

    /* Date of creation of the resource.*/
    public final void setCreated(Date created) {
        setProperty(CreatedKey, created);
    }
    /** An entity primarily responsible for making the content of the resource.*/
    public final void setCreator(String creator) {
        setProperty(CreatorKey, creator);
    }
    /* An explanation of the content of the resource.*/
    public final void setDescription(String description) {
        setProperty(DescriptionKey, description);
    }
    /* A delimited set of keywords to support searching and indexing.*/
    public final void  setKeywords(String keywords) {
        setProperty(KeywordsKey, keywords);
    }
    /* The user who performed the last modification. */
    public final void setLastModifiedBy(String lastModifiedBy) {
        setProperty(LastModifiedByKey, lastModifiedBy );
    }
    /* The date and time of the last printing.*/
    public final void setLastPrinted(Date lastPrinted) {
        setProperty(LastPrintedKey, lastPrinted);
    }
    /* The date and time of the last modification. */
    public final void setModified(Date modified) {
        setProperty(ModifiedKey, modified);
    }
    /* The revision qualifier supplemental information. */
    public final void setRevision(Integer revision) {
        setProperty(RevisionKey, revision );
    }
    /* The topic of the contents of the resource. */
    public final void setSubject(String subject) {
        setProperty(SubjectKey, subject);
    }
    /* The name given to the resource. */
    public final void setTitle(String title) {
        setProperty(TitleKey, title);
    }

    /** Application Properties. */
    /** The name of the application that created this package. */
    public final void setApplication(String application) {
        setProperty(ApplicationKey, application);
    }

    /** Number of characters. */
    public final void setCharacters(Integer characters) {
        setProperty(CharactersKey, characters);
    }

    /** The company property. */
    public final void setCompany(String company) {
        setProperty(CompanyKey, company);
    }

    /** Document Security. */
    public final void setDocSecurity(Integer docSecurity) {
        setProperty(DocSecurityKey, docSecurity);
    }

    /** Number of hidden slides. */
    public final void setHiddenSlides(Integer hiddenSlides) {
        setProperty(HiddenSlidesKey, hiddenSlides);
    }

    /** Number of lines. */
    public final void setLines(Integer lines) {
        setProperty(LinesKey, lines );
    }

    /** Are Hyperlinks Up-To-Date? */
    public final void setLinksUpToDate(Boolean linksUpToDate) {
        setProperty(LinksUpToDateKey, linksUpToDate );
    }

    /** Manager. */
    public final void setManager(String manager) {
        setProperty(ManagerKey, manager);
    }

    /** Multimedia clips. */
    public final void setMMClips(Integer mmClips) {
        setProperty(MMClipsKey, mmClips);
    }

    /** Number of notes. */
    public final void setNotes(Integer notes) {
        setProperty(NotesKey, notes);
    }

    /** Number of pages. */
    public final void setPages(Integer pages) {
        setProperty(PagesKey, pages);
    }

    /** Number of paragraphs. */
    public final void setParagraphs(Integer paragraphs) {
        setProperty(ParagraphsKey, paragraphs);
    }

    /** The type of presentation. */
    public final void setPresentationFormat(String presentationFormat) {
        setProperty(PresentationFormatKey, presentationFormat );
    }

    /** Scale crop. */
    public final void setScaleCrop(Boolean scaleCrop) {
        setProperty(ScaleCropKey, scaleCrop );
    }

    /** Number of slides. */
    public final void  setSlides(Integer slides) {
        setProperty(SlidesKey, slides);
    }

    /** Document template. */
    public final void setTemplate(String template) {
        setProperty(TemplateKey, template);
    }

    /** Total edit time. */
    public final void setTotalTime(BigInteger totalTime) {
        setProperty(TotalTimeKey, totalTime);
    }

    /** Number of words. */
    public final void setWords(Integer words) {
        setProperty(WordsKey, words);
    }

    /** Get Core Properties. */
    /* A categorization of the content of this package.*/
    public final String getCategory() {
        return (String)getProperty(CategoryKey);
    }

    /* The status of the content.*/
    public final String getContentStatus() {
        // Set only through setProperty with ContentStatusKey, which has to hold a String.
        return (String)getProperty(ContentStatusKey);
    }

    /* Date of creation of the resource.*/
    public final Date getCreated() {
        return (Date)getProperty(CreatedKey);
    }
    /** An entity primarily responsible for making the content of the resource.*/
    public final String getCreator() {
        return (String)getProperty(CreatorKey);
    }
    /* An explanation of the content of the resource.*/
    public final String getDescription() {
        return (String)getProperty(DescriptionKey);
    }
    /* A delimited set of keywords to support searching and indexing.*/
    public final String getKeywords() {
        return (String)getProperty(KeywordsKey);
    }
    /* The user who performed the last modification. */
    public final String getLastModifiedBy() {
        return (String)getProperty(LastModifiedByKey);
    }
    /* The date and time of the last printing.*/
    public final Date getLastPrinted() {
        return (Date)getProperty(LastPrintedKey);
    }
    /* The date and time of the last modification. */
    public final Date getModified() {
        return (Date)getProperty(ModifiedKey);
    }
    /* The revision qualifier supplemental information. */
    public final Integer getRevision() {
        return (Integer)getProperty(RevisionKey);
    }
    /* The topic of the contents of the resource. */
    public final String getSubject() {
        return (String)getProperty(SubjectKey);
    }
    /* The name given to the resource. */
    public final String getTitle() {
        return (String)getProperty(TitleKey);
    }

    /** Application Properties. */
    /** The name of the application that created this package. */
    public final String getApplication() {
        return (String)getProperty(ApplicationKey);
    }

    /** Number of characters. */
    public final Integer getCharacters() {
        return (Integer)getProperty(CharactersKey);
    }

    /** The company property. */
    public final String getCompany() {
        return (String)getProperty(CompanyKey);
    }

    /** Document Security. */
    public final Integer getDocSecurity() {
        return (Integer)getProperty(DocSecurityKey);
    }

    /** Number of hidden slides. */
    public final Integer getHiddenSlides() {
        return (Integer)getProperty(HiddenSlidesKey);
    }

    /** Hyperlinks changed. */
    public final Boolean getHyperlinksChanged() {
        // Set only through setProperty with HyperlinksChangedKey, which has to hold a Boolean.
        return (Boolean)getProperty(HyperlinksChangedKey);
    }

    /** Number of lines. */
    public final Integer getLines() {
        return (Integer)getProperty(LinesKey);
    }

    /** Are Hyperlinks Up-To-Date? */
    public final Boolean getLinksUpToDate() {
        return (Boolean)getProperty(LinksUpToDateKey);
    }

    /** Manager. */
    public final String getManager() {
        return (String)getProperty(ManagerKey);
    }

    /** Multimedia clips. */
    public final Integer getMMClips() {
        return (Integer)getProperty(MMClipsKey);
    }

    /** Number of notes. */
    public final Integer getNotes() {
        return (Integer)getProperty(NotesKey);
    }

    /** Number of pages. */
    public final Integer getPages() {
        return (Integer)getProperty(PagesKey);
    }

    /** Number of paragraphs. */
    public final Integer getParagraphs() {
        return (Integer)getProperty(ParagraphsKey);
    }

    /** The type of presentation. */
    public final String getPresentationFormat() {
        return (String)getProperty(PresentationFormatKey);
    }

    /** Scale crop. */
    public final Boolean getScaleCrop() {
        return (Boolean)getProperty(ScaleCropKey);
    }

    /** Shared Document. */
    public final Boolean getSharedDoc() {
        // Set only through setProperty with SharedDocKey, which has to hold a Boolean.
        return (Boolean)getProperty(SharedDocKey);
    }

    /** Number of slides. */
    public final Integer getSlides() {
        return (Integer)getProperty(SlidesKey);
    }

    /** Document template. */
    public final String getTemplate() {
        return (String)getProperty(TemplateKey);
    }

    /** Total edit time. */
    public final BigInteger getTotalTime() {
        // Held as a BigInteger, unlike the Integer counts.
        return (BigInteger)getProperty(TotalTimeKey);
    }

    /** Number of words. */
    public final Integer getWords() {
        return (Integer)getProperty(WordsKey);
    }
}
