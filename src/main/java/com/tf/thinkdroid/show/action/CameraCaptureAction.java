/*
 * Inserts a photo taken with the camera into the current slide as a picture shape. createIntent
 * prepares a temporary file binary and a new MediaStore entry whose URI the capture intent is
 * given. When the result comes back, createShapes reads the image from one of three sources, in
 * order: the result's data URI, the stored MediaStore URI, or the temporary file. action runs the
 * base flow, refreshes the popup view, and deletes the MediaStore entry if the capture was
 * cancelled. pictureUri and tempFileBinary are shared between these calls, so createIntent must
 * run before the other two.
 */
package com.tf.thinkdroid.show.action;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Inserts a picture taken with the camera into the current slide.
 */
public final class CameraCaptureAction extends InsertShapeAction 
{
	/**
	 * Set by createIntent; read by createShapes as a fallback source and by action to delete the
	 * entry on cancel.
	 */
	private Uri pictureUri = null; // URI of the taken picture.
	/**
	 * Last-resort source in createShapes; it is dereferenced there, so createIntent must have run
	 * first.
	 */
	private FileRoBinary tempFileBinary;
	public CameraCaptureAction(ShowEditorActivity activity, int actionId) 
	{
		// The actionId argument is ignored; this action is always registered under
		// R.id.si_insert_picture.
		super(activity, R.id.si_insert_picture);
	}

	@Override
	protected final Intent createIntent() 
	{
		tempFileBinary = RoBinary.ofFile(getShowActivity().getDocumentFile().createTempFile("seltatec", null));
		
		ContentValues values = new ContentValues();
		
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The title has one-second resolution, so two captures within the same second get the same
		// title.
		String fileName = dataFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
		
		values.put(Media.TITLE, fileName);
		values.put(Media.DESCRIPTION,"Image capture by camera");
		// The camera writes into this row's URI; if the insert yields null, createShapes falls
		// back to the temporary file.
		pictureUri = getShowActivity().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);	
		return IntentUtils.createImageCaptureIntent(pictureUri);
	}

	@Override
	protected final IShapeCollection createShapes(Intent intent) 
	{
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		Uri uri;
		// A data URI returned by the camera app takes precedence over the URI prepared in
		// createIntent.
		if (intent != null && intent.getData() != null) {
			uri = intent.getData();
		} else {
			uri = pictureUri;
		}
		if (uri == null) {
			uri = Uri.fromFile(tempFileBinary.srcFile);
		}
		ShowLog.logDebug("URI of the picture: " +  uri);
		
		if(uri != null)
		{
			// Oversized images are rejected with a message posted to the UI thread, and null is
			// returned.
			if(ActionUtils.isWithinSizeLimit(activity, uri))
			{
				InputStream reader = null;
				try
				{
					reader = activity.getContentResolver().openInputStream(uri);
					// The picture is built on the current slide; a null shape falls through to
					// returning null, meaning nothing is inserted.
					IShape shape = ShapeFactory.createPictureShape(activity.getSlideController().getCurrentSlide(), reader, activity.getDocumentFile());
					if(shape != null)
					{
						IShapeCollection range = new ShapeRange();
						range.add(shape);
						return range;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// The stream is closed here only when an exception was thrown.
					if(reader != null)
					{
						try {
							reader.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
			else
			{
				ActionUtils.showMessageOnUiThread(activity, R.string.si_picture_bad_contents);
			}
		}
		else
		{
			ShowLog.logDebug("Failed to insert picture. Returned URI of the picture is null.");
		}
		return null;
	}
	
	@Override
	public final void action(ActionParams params)
	{
		super.action(params);
		
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		activity.getSpopupViewManager().refresh();
		
		// Only RESULT_CANCELED is acted on: it removes the MediaStore entry made in createIntent,
		// which would otherwise stay behind empty.
		Integer result = ViewAction.getExtraResultCode(params);
		if (result != null) {			
			switch (result) {
			case android.app.Activity.RESULT_CANCELED:
				if (pictureUri != null) {
					MediaScanHelper.deleteMediaByUri(activity, pictureUri);
				}
				break;
			}
		}
	}
}
