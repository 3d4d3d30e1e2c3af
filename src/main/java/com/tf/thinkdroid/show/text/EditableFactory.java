/*
 * Gives Android text widgets an editable view of one DocumentTextSource; obtain it through create,
 * since a factory made with new has no source.
 */
package com.tf.thinkdroid.show.text;

import android.text.Editable;

public final class EditableFactory extends Editable.Factory {
    private DocumentTextSource source;

    public static EditableFactory create( DocumentTextSource s ) {
        EditableFactory f = new EditableFactory();
        f.source = s;
        return f;
    }

    @Override
    public final Editable newEditable(CharSequence source) {
        // The incoming text is ignored: each call wraps the same source.
        return new StyledSourceEditable( this.source );
    }
}
