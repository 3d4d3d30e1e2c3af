package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.action.ShowEditTextAction;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies for the editor's {@link Paste}: the text selected in the text being edited, or else the
 * active shape. The copy is kept in {@link ShapeData} and written to the copy provider, whose URI
 * (with the copied text, if any) goes on the clipboard.
 */
public class Copy extends ShowEditTextAction {

	public Copy(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * What was copied last: a shape, a text or a slide; the others are null.
	 */
	public static class ShapeData implements Serializable {
		private static final long serialVersionUID = 1L;

		public static IShape mShape;
		public static DefaultStyledDocument mDocument;
		public static Slide mSlide;
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		EditorRootView rootView = getRootView();
		if (rootView != null) {
			int start = Math.min(rootView.getSelectionStart(), rootView.getSelectionEnd());
			int end = Math.max(rootView.getSelectionStart(), rootView.getSelectionEnd());
			if (start < end) {
				DefaultStyledDocument text = rootView.getDocument().subDocument(start, end);
				store("text", null, text, null, rootView.getText().subSequence(start, end));
			}
		} else {
			IShape shape = getActivity().getActiveShape();
			if (shape != null) {
				store("shape", shape.copy(), null, null, null);
			}
		}
	}

	/**
	 * Keeps the copy and hands it to the copy provider under the kind given; the clipboard then
	 * holds the provider's URI and the text.
	 */
	protected final void store(String mimeType, IShape shape, DefaultStyledDocument document, Slide slide,
			CharSequence text) {
		ShapeData.mShape = shape;
		ShapeData.mDocument = document;
		ShapeData.mSlide = slide;

		ShowEditorActivity activity = getActivity();
		ContentResolver cr = activity.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("mime_type", mimeType);
		values.put("_data", activity.getFilesDir() + "/copy.data");
		values.put("extra", 0);
		Uri content = CopyProvider.getContentUri(activity);
		cr.delete(content, null, null);
		Uri uri = cr.insert(content, values);

		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(cr.openOutputStream(uri));
			out.writeObject(new ShapeData());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipDescription description = new ClipDescription(mimeType,
				new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN, ClipDescription.MIMETYPE_TEXT_URILIST });
		clipboard.setPrimaryClip(new ClipData(description, new ClipData.Item(text, null, uri)));
	}
}
