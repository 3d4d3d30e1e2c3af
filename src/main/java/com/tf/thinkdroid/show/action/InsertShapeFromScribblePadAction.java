/*
 * Inserts a drawing returned by the scribble pad into the active slide, through the inherited
 * InsertShapeAction flow that launches the intent and passes back its result.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivity;

public class InsertShapeFromScribblePadAction extends InsertShapeAction {

    public InsertShapeFromScribblePadAction(ShowEditorActivity context, int id) {
        super(context, id);
    }

    @Override
    protected Intent getInvokingIntent() {
        Context applicationContext = getActivity().getApplicationContext();
        return IntentUtils.createForInsertShape(applicationContext);
    }

    @Override
    protected IShape insertShape(Intent data) {

        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Show core = activity.getCore();

        Slide slide = core.getActiveSlide();
        // InsertionUtils builds the shape from the returned intent data, and its result, null
        // included, goes back to the inherited flow unchanged.
        return InsertionUtils.insertScribble(slide, data);
    }
}
