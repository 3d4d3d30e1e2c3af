/*
 * Gives Android text widgets a spannable view of one DocumentTextSource; obtain it through create,
 * since a factory made with new has no source.
 */
package com.tf.thinkdroid.show.text;

import android.text.Spannable;

public final class SpannableFactory extends Spannable.Factory {
    private DocumentTextSource source;

    public static SpannableFactory create( DocumentTextSource s ) {
        SpannableFactory f = new SpannableFactory();
        f.source = s;
        return f;
    }
    
    @Override
    public final Spannable newSpannable(CharSequence source) {
        // The incoming text is ignored; each call returns a new editable wrapping the same source.
        return new StyledSourceEditable( this.source );
    }
}
