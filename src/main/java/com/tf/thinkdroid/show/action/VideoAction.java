/*
 * Inserts a video from the device's media store into the active slide as a media shape. The dialog
 * from buildDialog holds a VideoOptionView, and its OK button passes the chosen start option to
 * perform. perform wraps insertVideo and setShapeProperties in one undo edit. insertVideo
 * registers the video path as an external movie object, uses a MediaStore thumbnail as the shape's
 * picture (or a black fill if there is none), and selects the new shape. createBounds and
 * calculateFitMatrix scale the shape to fit, centered, in the middle half of the page.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.TFImageFormatManager;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.io.native_.NativeInputStream;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocumentUtilities;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.ImageUtils;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.doc.SlideImageWritingTask;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;
import com.seltatec.io.RoBinary;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class VideoAction extends ShowAction {
	/**
	 * Extras key under which the dialog passes the chosen start option as an Integer; insertVideo
	 * reads it.
	 */
	public static final String EXTRA_VIDEO_OPTION =
		"thinkdroid.show.action.extra.video_option";

	/**
	 * Start-option values; they match VideoOptionView's TAPPED and AUTOMATICALLY, which the OK
	 * button copies into the extras.
	 */
	public final int VIDEO_OPTION_TAPPED = 0;
	public final int VIDEO_OPTION_AUTOMATICALLY = 1;

	SlideImageWritingTask task;
	
	/**
	 * Fixed file the thumbnail is written to as PNG and then read back from; each insertion
	 * overwrites it.
	 */
	private final String TEMP_THUMBNAIL_FILENAME = "/mnt/sdcard/tempThumb.png";

	/**
	 * Its path becomes the external movie object's path, and its last segment the media-store ID,
	 * so it must be non-null before perform or createdVideoShape runs.
	 */
	private Uri videoUri = null;


	public VideoAction(ShowActivity activity, Uri videoUri, int actionId) {
		super(activity, actionId);
		this.videoUri = videoUri;
	}	
	
	/**
	 * Takes the text after the last '/' of the URI path and parses it as an int, e.g. path
	 * "/a/b/42" gives 42; a non-numeric last segment throws NumberFormatException.
	 */
	private int getVideoID(Uri videoUri) {
		int videoID;
		String videoUriPath = videoUri.getPath();
		int startNum = videoUriPath.lastIndexOf('/') + 1;
		String id = videoUriPath.substring(startNum);
		videoID = Integer.parseInt(id);
		
		return videoID;
	}
	
	/**
	 * Gets the media store's MINI_KIND thumbnail for the video, saves it as PNG to the temp file,
	 * then reads that file back into a RoBinary bound to the editor's document session. Returns
	 * null when there is no thumbnail, compression fails or a file cannot be opened, which makes
	 * insertVideo fall back to a black fill.
	 */
	private RoBinary getThumbnailBinary() {
		RoBinary pictureBinary = null;
		
		ShowEditorActivity editor = (ShowEditorActivity) getActivity();
		
		int videoID = getVideoID(videoUri);
		
		ContentResolver cr = editor.getContentResolver();

		Bitmap videoThumb = null;
		
		BitmapFactory.Options thumnailOptions = new BitmapFactory.Options();
		thumnailOptions.inSampleSize = 1; // full resolution
		
	    videoThumb = MediaStore.Video.Thumbnails.getThumbnail(cr, videoID, MediaStore.Video.Thumbnails.MINI_KIND, thumnailOptions);
	    
	    if (videoThumb == null)
	    	return pictureBinary;
	    
	    java.io.File f;
	    
		f = new java.io.File(TEMP_THUMBNAIL_FILENAME);
	    
	    boolean fileSaveresult = false;
	    try {
			FileOutputStream fos 
				= new FileOutputStream(f);
						
			if (fos != null) {
				fileSaveresult = 
					videoThumb.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
	    	videoThumb = null;
	    	
	    	if (fileSaveresult == false)
	    		return pictureBinary;
			
	    } catch (FileNotFoundException e) {
			e.printStackTrace();
			return pictureBinary;
		}
	    
		InputStream fis = null;
		try {
            fis = new FileInputStream(TEMP_THUMBNAIL_FILENAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
			return pictureBinary;
        }
		
        NativeInputStream nativeInputStream = 
        	NativeInputStream.create$(new JavaInputStream(fis));
        
        // The file stream is wrapped as a NativeInputStream so RoBinary.copyFrom can copy the
        // thumbnail bytes into the document session.
        pictureBinary = RoBinary.copyFrom(nativeInputStream, editor.getDocumentSession(), null);
		
        return pictureBinary;
	}

	/**
	 * Builds a video ShowMediaShape, adds it to the active slide's shape list with a fresh shape
	 * ID and returns it selected; its bounds still sit at the origin until setShapeProperties
	 * places it.
	 */
	private IShape insertVideo(TFAction.Extras extras) {
		//extras can be null
		Integer result = null;
		if (null == extras) {
			
		} else {
			// A missing key leaves result null, which is treated as tapped below.
			result = (Integer) extras.get(EXTRA_VIDEO_OPTION);
		}
		
		ShowEditorActivity editor = (ShowEditorActivity)getActivity();

		ShowDoc doc = editor.getCore().getDocument().getDocument();

		IDrawingContainer container
		 = editor.getCore().getActiveSlide();

		ShowMediaShape shape = new ShowMediaShape();
		shape.initShape(MediaType.Video.ordinal());
		shape.setRotateOK(false);

		// The video is stored once in the document's external objects, and the shape refers to it
		// only through the returned index.
		ExternalObject exObj = 
			new ExternalMCIMovieObject(videoUri.getPath());

		int exIndex = doc.addExternalObject(exObj); 
		shape.setExObjIndex(exIndex);
		
		// Any option other than 0, such as 1 from the dialog, turns auto start on; null extras or
		// 0 leave it off.
		if (result != null && result != VIDEO_OPTION_TAPPED) {
			shape.setAutoStartOption(true);
		} else { 
			shape.setAutoStartOption(false);
		}
		
		((ShowClientData)shape.getClientData()).setHyperlinkClickID(-2);
		
		addMediaTimeingNode(shape);

		RoBinary pictureBinary = getThumbnailBinary();
		
		// Default size used when no thumbnail could be made; otherwise the thumbnail's pixel width
		// and height replace it.
		int[] sz = new int[]{100, 70};
		
		if (pictureBinary != null) {
			// width, height of pictureBinary
			sz = ImageUtils.getBitmapSize(pictureBinary, null);

			// image format
			int pictureType = TFImageFormatManager.getImageFormatType(pictureBinary);
			if (pictureType == -1) {
				pictureType = 1; // fallback when the format is unknown
			}
			TFPicture picture = new TFPicture(pictureBinary, pictureType);
			picture.setNewImage(true);
			
			// The picture goes into the drawing group's blip store, and the BlipFormat keeps only
			// its index there.
			IBlipStore blipStore = container.getDrawingGroupContainer().getBlipStore();
			int piIndex = blipStore.addImage(picture);
			
			BlipFormat bf = new BlipFormat();
			bf.setImageIndex(piIndex);
			shape.setBlipFormat(bf);
		} else {
			// Without a thumbnail the shape gets a solid black fill instead of a picture.
			FillFormat fillFormat = new FillFormat();
			MSOColor color = new MSOColor(Color.black);
			fillFormat.setColor(color);
			fillFormat.setFilled(true);
			shape.setFillFormat(fillFormat);
		}
		
		// Bounds start at the origin with the image size; setShapeProperties later scales and
		// moves them through createBounds.
		IClientBounds clientBounds = new RectangularBounds(new Rectangle(0, 0, sz[0], sz[1]));
		shape.setBounds(clientBounds);
		
		container.getShapeList().add(shape);
		shape.setContainer(container);
		// The counter is increased before it is read, so the shape gets an ID one above the
		// previous last ID.
		container.increaseLastShapeID();
		shape.setShapeID(container.getLastShapeID());
		
		// Clears every currently selected shape so the new shape ends up as the only selection.
		container.getShapeList().rangeSelected().setSelected(false);
		shape.setSelected(true);
		
		return shape;
	}
	
	/**
	 * Add Timing Effect Node of video
	 * @param shape
	 */
	private void addMediaTimeingNode(ShowMediaShape shape) {
		// Only a non-null timing replaces the slide's existing timing.
		Slide slide = getActivity().getCore().getActiveSlide(); 
		
		SlideTiming st = createMediaSlideTiming(slide, shape);
		if (st != null) {
			slide.setTiming(st);
		}
	}

	private SlideTiming createMediaSlideTiming(Slide slide, ShowMediaShape shape) {
		return null;
	}

	/**
	 * Inserts a video with no extras, so auto start stays off, and places it on the slide; unlike
	 * perform, it opens no undo edit and does not mark the slide modified.
	 */
	public IShape createdVideoShape() {
		IShape result = insertVideo(null);
		if (result != null) {
			ShowEditorActivity editor = (ShowEditorActivity)getActivity();
			setShapeProperties(editor, result);
		}
		
		return result;
	}
	

	/**
	 * Begins a drawing undo edit before insertVideo and ends and commits it after placement, so
	 * inserting and positioning undo as one step. Returns true once a shape is inserted; the
	 * dialog then calls markModified.
	 */
	@Override
	protected boolean perform(TFAction.Extras extras) {
		ShowEditorActivity editor = (ShowEditorActivity)getActivity();
		
    	ShowUndoSupport undoSupport = 
    		editor.getShowAndroidUndoContext().getUndoSupport();

		undoSupport.getDrawingUndoManager().beginEdit();
        
		boolean result = false;
		
		IShape shape = insertVideo(extras);
		if (shape != null) {
			setShapeProperties(editor, shape);
			result = true;
		}

		if (undoSupport != null) {
			undoSupport.getDrawingUndoManager().endEdit();
			undoSupport.getDrawingUndoManager().commit();
		}

		return result;
	}

	/**
	 * Non-table shapes first get the fitted bounds from createBounds, which
	 * InsertShapeAction.setShapeLocation then adjusts using the shape ID, container and paper
	 * size. The shape becomes the active shape, and a shape carrying a text document is later
	 * switched into text editing on the editor's handler.
	 */
	private void setShapeProperties(ShowEditorActivity editor, IShape shape) {
		//set location on slide
		IClientBounds newBounds = InsertShapeAction.setShapeLocation(
				shape.getShapeID(), 
				shape.getContainer(), 
				editor.getCore().getDocument().getDocument().getPageSetup().getPaperSize(), 
				shape instanceof ShowTableShape ? shape.getBounds() : createBounds(shape.getShapeType(), shape.getBounds()));
		shape.setBounds(newBounds);
		
		editor.getCore().setActiveShapeId(shape.getShapeID());
		//set caret and text edit mode
		final DefaultStyledDocument textDoc = TextDocumentUtilities.getTextDoc(shape);
		if (textDoc != null) {
			//start text edit mode 500ms after insertion
			editor.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ShowEditorActivity editor = (ShowEditorActivity)getActivity();
					ShowModeHandler modeHandler = editor.getModeHandler();
					modeHandler.setTextEditMode(true, textDoc, null, null);
				}
			}, 500);
		}
	}

	/**
	 * Creates client bounds of shape, fitted into the slide's content area.
	 * Bounds that are not rectangular get default bounds.
	 */
	protected IClientBounds createBounds(int shapeType, IClientBounds bounds) {
		RectangularBounds newBounds = new RectangularBounds();
		
		Rectangle newRect = new Rectangle();
		
		if (bounds instanceof RectangularBounds) {
			Rectangle rect = ((RectangularBounds) bounds).getBounds();
			float imageWidth = (float) rect.getWidth();
			float imageHeight = (float) rect.getHeight();
			
			// content area of canvas
			ShowDoc doc = getActivity().getCore().getDocument().getDocument();
			Dimension paperSize = doc.getPageSetup().getPaperSize();
			RectF contentArea = new RectF();
			// The content area is the page's middle half: it starts a quarter of the width and
			// height in and spans half of each, so the fitted shape is centered on the page.
			contentArea.left = 0.25f;
			contentArea.top = 0.25f;
			contentArea.right = 0.5f;
			contentArea.bottom = 0.5f;
			
			// matrix info
			float left = (float) (paperSize.getWidth() * contentArea.left);
			float top = (float) (paperSize.getHeight() * contentArea.top);
			float maxWidth = (float) (paperSize.getWidth() * contentArea.right);
			float maxHeight = (float) (paperSize.getHeight() * contentArea.bottom);
			// E.g. a 1000x800 page and a 100x70 thumbnail give left 250, top 200 and a 500x400
			// box; the ratios are 5 and about 5.71, so attr is {5, 0, 25} and the bounds become x
			// 250, y 225, 500 by 350.
			float[] attr = calculateFitMatrix(imageWidth, imageHeight, maxWidth, maxHeight, null);
			
			// set image shape properties
			newRect.x = Math.round(left + attr[1]);
			newRect.y = Math.round(top + attr[2]);
			// Width and height are scaled from the size truncated to int, then rounded.
			newRect.width = Math.round((int)rect.getWidth()*attr[0]);
			newRect.height = Math.round((int)rect.getHeight()*attr[0]);
		} else {
			// Non-rectangular bounds get this fixed rectangle instead of a fitted one.
			newRect.x = 3600;
			newRect.y = 2700;
			newRect.width = 7200;
			newRect.height = 5400;
		}
		newBounds.setBounds(newRect);
		
		return newBounds;
	}
	
	/**
	 * Returns {scale, xOffset, yOffset}: the scale is the smaller of the two box-to-image ratios,
	 * so the image fits both ways, and the spare space on the other axis is split evenly as that
	 * axis's offset. Fills mat when given, otherwise allocates three floats.
	 */
	private static final float[] calculateFitMatrix(float imgWidth, float imgHeight, 
			float maxWidth, float maxHeight, float[] mat) {
		float matrix = 0.0f, matrix_x = 0.0f, matrix_y = 0.0f;
		float diff_matrix_x = maxWidth / imgWidth;
		float diff_matrix_y = maxHeight / imgHeight;
		
		// Equal ratios take the else branch, where the x offset comes out as 0.
		if (diff_matrix_x < diff_matrix_y) {
			matrix = diff_matrix_x;
			matrix_y = (maxHeight - imgHeight * matrix) * 0.5f;
		} else {
			matrix = diff_matrix_y;
			matrix_x = (maxWidth - imgWidth * matrix) * 0.5f;
		}
		
		if (mat==null) mat = new float[3];
		mat[0] = matrix;
		mat[1] = matrix_x;
		mat[2] = matrix_y;
		
		return mat;
	}
	
	private void showOptions() {
		final ShowActivity activity = getActivity();
		
		showDialog(activity);
	}
	
	private Dialog showDialog(Context context) {
		Dialog d = buildDialog(context);
		d.show();
		return d;
	}
	
	/**
	 * Creates an AlertDialog holding a VideoOptionView with a single OK button. Pressing OK reads
	 * the selected option, passes it to perform through extras and marks the slide modified when
	 * insertion succeeded.
	 */
	private Dialog buildDialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		VideoOptionView videoView = buildDialogView(context, dialog);
		Resources res = context.getResources();
		CharSequence title = null;
		try {
			title = res.getText(R.string.show_video_option);
		} catch (Resources.NotFoundException e) {
			title = res.getText(R.string.show_title_app);
		}
		dialog.setTitle(title);
		final VideoOptionView videoOptionView = videoView;
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int result = videoOptionView.getCheckItem();
				
				TFAction.Extras extras = new TFAction.Extras();
				extras.put(EXTRA_VIDEO_OPTION, result);
				
				boolean success = perform(extras);
				
				if (success) {
					markModified();
				}
			}
		};
		
		if (clickListener != null) {
			String tmpButtonText = context.getString(R.string.show_label_ok);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, tmpButtonText, clickListener);
		}
		
		if (videoView != null) {
			dialog.setView(videoView);
		}
		
		return dialog;
	}
	
	@Override
	protected void markModified() {
		ShowActivity activity = getActivity();
		Slide activeSlide = activity.getActiveSlide();
		if (activeSlide != null) {
			activeSlide.setModified(true);
			int activeIndex 
				= activeSlide.getDocument().getSlide(activeSlide);
			activity.getCore().getDocumentController().fireDocumentChangeEvent(this, 6, activeIndex, activeSlide);
		}
	}
	
	private VideoOptionView buildDialogView(Context context, Dialog dialog) {
		return new VideoOptionView(context);
	}

	/**
	 * Replaces the video used by later insertions; set it before perform runs.
	 */
	public void setVideoUri(Uri videoUri) {
		this.videoUri = videoUri;
	}
}
