/*
 * Contract for a source of dictionary text: getDictionaryContent takes a language and a word and
 * returns content, or throws one of two checked exceptions. LookupTask calls it off the UI thread
 * and loads the returned string into a WebView as HTML. Languages maps names to enum values; the
 * int constants are a separate set of language codes.
 */
package com.tf.thinkdroid.write.widget.popupdictionary;

public interface IDicContentHelper {

    enum Languages{
        ENGLISH,
        KOREAN,
        JAPANESE,
        SPANISH,
        FRENCH,
        PORTUGUESE,
        CHINESE;
        
        /**
         * Compares exact upper-case names only; any other text, lower case or "ENGLISH" itself
         * gives ENGLISH, and a null name throws NullPointerException from equals.
         */
        public static Languages getLanguage(String languageName) {
            Languages lang = ENGLISH;
            if (languageName.equals("KOREAN")) {
                lang = KOREAN;
            } else if (languageName.equals("JAPANESE")) {
                lang = JAPANESE;
                
            } else if (languageName.equals("SPANISH")) {
                lang = SPANISH;
                
            } else if (languageName.equals("FRENCH")) {
                lang = FRENCH;
                
            } else if (languageName.equals("PORTUGUESE")) {
                lang = PORTUGUESE;
                
            } else if (languageName.equals("CHINESE")) {
                lang = CHINESE;
                
            }
            return lang;
        }
    }
    
    
    /**
     * These codes are not used by getLanguage or by the enum.
     */
    public static final int KOREAN    = 10;
    public static final int ENGLISH   = 20;
    public static final int JAPAN     = 30;
    public static final int SPANISH  = 40;
    public static final int FRENCH  = 50;
    public static final int PORTUGUESE  = 60;
    public static final int CHINESE  = 70;
    
    /**
     * A class declared inside an interface is implicitly static, so callers create it without an
     * outer instance.
     */
    public class ApiException extends Exception {

        public ApiException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public ApiException(String detailMessage) {
            super(detailMessage);
        }
    }

    public class ParseException extends Exception {

        public ParseException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

    }
    
    /**
     * LookupTask turns ApiException into an invalid-response message, and ParseException or a null
     * return into a no-results message for the word.
     */
    String getDictionaryContent(Languages lang, String word) throws ApiException, ParseException;
}
