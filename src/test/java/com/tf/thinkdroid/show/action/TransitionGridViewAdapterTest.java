package com.tf.thinkdroid.show.action;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.doc.OpenTaskEnd;

import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The cells of the slide transition dialog's grid. */
@RunWith(RobolectricTestRunner.class)
public class TransitionGridViewAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aRecycledCellShowsThePictureOfItsNewPosition() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(file)) {
            show.createSlide(show.getSlideMasters().get(0).getLayout(SlideLayout.TITLE)).getPlaceholder(0).setText("Plan");
            show.write(out);
        }
        HdShowEditorActivity editor = OpenTaskEnd.openInEditor(file);
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        editor.getAction(R.id.show_action_slide_transition).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();

        GridView transitions = grid(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView());
        // the grid hands the first cell back to the adapter for the second position
        ImageView recycled = (ImageView) transitions.getAdapter().getView(1, transitions.getChildAt(0), transitions);
        ImageView fresh = (ImageView) transitions.getAdapter().getView(1, null, transitions);
        assertSame(fresh.getDrawable().getConstantState(), recycled.getDrawable().getConstantState());
    }
}
