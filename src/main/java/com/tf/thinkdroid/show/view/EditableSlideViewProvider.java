/*
 * Slide view provider that builds each of its views as an EditableSlideView over the provider's
 * document, so the slides shown can be edited.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;

import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.EditableSlideView;
import com.tf.thinkdroid.show.widget.SlideView;

public class EditableSlideViewProvider extends SlideViewProvider {

    public EditableSlideViewProvider(ShowActivity context, Show core) {
        super(context, core);
    }

    @Override
    protected SlideView createSlideView(Context context) {
        return new EditableSlideView(context, getDocument(), this);
    }
}
