package com.tf.show.extra.simple;

/**
 * The plain text of one slide, by the slide's id, as a search first checks it before it looks
 * through the slide's shapes.
 */
public class SimpleTextSource {

    /** the id of the slide the text is of */
    public int slideId;

    /** the slide's text, its shapes' texts each followed by a space */
    public CharSequence text = "";

    public SimpleTextSource(int slideId) {
        this.slideId = slideId;
    }

    /**
     * Whether the text holds the word: ignoring case unless asked, and only where it stands
     * between non-letters when whole words are asked for.
     */
    public boolean containsText(String findText, boolean isCaseSensitive, boolean wholeWordsOnly) {
        if (findText == null || findText.length() == 0 || text == null) {
            return false;
        }
        String source = isCaseSensitive ? text.toString() : text.toString().toLowerCase();
        String target = isCaseSensitive ? findText : findText.toLowerCase();
        for (int at = source.indexOf(target); at != -1; at = source.indexOf(target, at + 1)) {
            int end = at + target.length();
            if (!wholeWordsOnly || ((at == 0 || !Character.isLetterOrDigit(source.charAt(at - 1)))
                    && (end == source.length() || !Character.isLetterOrDigit(source.charAt(end))))) {
                return true;
            }
        }
        return false;
    }
}
