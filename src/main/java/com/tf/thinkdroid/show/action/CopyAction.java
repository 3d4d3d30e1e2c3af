/*
 * Copies the current selection to the system clipboard and to the shared ActionHolder used inside
 * the app. With a selectable text root view, the selected range goes out as plain text and as a
 * styled sub-document. Otherwise each selected shape is copied with its animation info; the system
 * clipboard gets an image URI of the first shape, and the internal holder gets the whole
 * collection.
 */
package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.editor.filter.slidetiming.SlideTimingHelper;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.text.action.CopyStyledTextAction;

import java.io.Serializable;

public class CopyAction extends CopyStyledTextAction
{

    public CopyAction(ShowActivity showActivity, int type)
    {
        super(showActivity, type);
    }

    @Override
    public void doIt(ActionParams params)
	{
        ClipboardManager clipboardManager = (ClipboardManager) getShowActivity().getSystemService(
        		android.content.Context.CLIPBOARD_SERVICE);
        
        RootView textRootView = getShowActivity().getStateManager().getSelectableRootView();
        ShapeCollection selection = getShowActivity().getDrawingModel();
        
        // When the drawing model is empty, nothing happens: no toast, and neither clipboard
        // changes.
        if(selection.size() > 0){
            if(textRootView != null) {
		        SpannableStringBuilder selectedText = buildStyledSelection(textRootView);
				// With a null styled selection no clipboard is written, yet the toast below still
				// shows and the clipboard type is still set.
				if(selectedText != null)
				{
					TextSelection textSelection = textRootView.getSelection().getCurrentRange();
					// The sub-document covers the current selection range. Its plain text goes to
					// the system clipboard and the document itself to the internal holder.
					DefaultStyledDocument doc = textRootView.getDocument().subDocument(textSelection.getStart(), textSelection.getEnd());
					ClipboardUtils.markClipboardSpan(selectedText);
					clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ShowTextUtils.getText((Document2) doc, 0, doc.getLength())));

					saveToClipboard(doc);
				}
            } else{
                ShapeCollection copyCollection = new ShapeRange();
                for(int i = 0; i < selection.size(); i++){
                    // Each shape is copied through BoundsUtil.copyShape with true, and the current
                    // slide's animation info is attached to the copy, not to the original.
                    IShape copiedShape = BoundsUtil.copyShape(selection.getShape(i), true);
                    copyCollection.add(copiedShape);
                    SlideTimingHelper.attachAnimationInfos(copiedShape, getShowActivity().getCurrentSlide());
                }

                ClipData clip = null;

                if(selection.size() > 0){
                	Context context = getShowActivity();
                	// Only the first selected shape becomes an image URI on the system clipboard,
                	// while the internal holder receives every copied shape.
                	Uri uri = ShapeUtils.getShapeImageUri(context, selection.getShape(0));
                	clip = ClipData.newUri(context.getContentResolver(), "Image", uri);
                }
                
                clipboardManager.setPrimaryClip(clip);
                
                saveToClipboard(copyCollection);
            }
            Context context = getShowActivity();
            Resources resources = getShowActivity().getResources();
            Toast.makeText(context, resources.getString(R.string.copied),
                           Toast.LENGTH_SHORT).show();
            ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.INTERNAL;
        }
	}

	/**
	 * Stores the object in a new ActionTargets under a kind key: 0 for a shape collection, 2 for a
	 * slide, and 1 for a styled document or anything else. It replaces whatever
	 * ActionHolder.shared held before.
	 */
	protected static void saveToClipboard(Object copyObject){
		
		int actionType;
		if(copyObject instanceof ShapeCollection){
			actionType = 0;
		}else if(copyObject instanceof DefaultStyledDocument){
			actionType = 1;
		}else if(copyObject instanceof Slide){
			actionType = 2;
		}else{
			actionType = 1;
		}
		
		ActionTargets actionTarget = new ActionTargets();
		actionTarget.targets.put(actionType, copyObject);
		ActionHolder.shared = actionTarget;
	}
	
	public static class SerializedData implements Serializable
	{
		private static final long serialVersionUID = 8426871229623175762L;
		public Object object;
	}
}
