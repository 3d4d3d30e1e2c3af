/*
 * Builds new drawing shapes for an IShapeContainer: auto shapes, picture frames, text boxes, and
 * shape groups described in an Intent. Each create method asks the container's findShape for a
 * shape of the wanted type and attaches line, fill, blip or text formats. It adds the shape to the
 * container's shape collection before returning it, so callers get a shape already in the
 * document. Picture creation also registers the image in the drawing context's picture table and
 * takes the shape's rotation from the file's EXIF orientation.
 */
package com.tf.thinkdroid.drawing.edit;

import android.content.Intent;
import android.media.ExifInterface;
import android.util.Log;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ScreenInfo;
import com.tf.thinkdroid.common.util.ImageUtils;
import com.seltatec.io.BinaryFactory;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

/**
 * A factory that creates shape for Android
 * 
 */
public final class ShapeFactory {

	/** android 에서 x, y 값이 도메 pt 와 다르기에, 이걸로 곱해서 pt 를 얻어내야 한다. */
	private static final float pointScale = 72f / ScreenInfo.densityDpi;

    /**
     * Create AutoShape
     */
	public static IShape createAutoShape(IShapeContainer model, int shapeType) {
        // The arrowhead bits are read from the incoming shapeType before the switch below, because
        // those cases overwrite shapeType with the plain line type.
        LineFormat lf = new LineFormat();
        FillFormat ff = new FillFormat();
        if ((ShapeUtil.hasBit31(shapeType))) {
            lf.setStartArrowhead(1);
        }
        if ((ShapeUtil.hasBit30(shapeType))) {
            lf.setEndArrowhead(1);
        }
        switch (shapeType) {
            // These codes are turned into plain type 20 before the shape is created; only
            // a type passed in as 20 itself is left unfilled.
            case -2147483628: {
                shapeType =  DrawingConstant.msosptLine;
                break;
            }
            case -1073741804: {
                shapeType =  DrawingConstant.msosptLine;
                break;
            }
            case  1073741844: {
                shapeType =  DrawingConstant.msosptLine;
                break;
            }
            case DrawingConstant.msosptLine: {
                ff.setFilled(false);
                break;
            }
        }
        IShape shape = model.findShape(shapeType, true, true);
        switch (shapeType) {
            case DrawingConstant.msosptCallout3: case  DrawingConstant.msosptAccentCallout3: case  DrawingConstant.msosptBorderCallout3: case  DrawingConstant.msosptAccentBorderCallout3: {// mirror the horizontal adjust values
                // Example: an adjust value of 5000 becomes 21600 - 5000 = 16600; only indices 0,
                // 2, 4 and 6 change, and the odd ones stay as findShape set them.
                shape.setAdjustValue(0, 21600 - shape.getAdjustValue(0));
                shape.setAdjustValue(2, 21600 - shape.getAdjustValue(2));
                shape.setAdjustValue(4, 21600 - shape.getAdjustValue(4));
                shape.setAdjustValue(6, 21600 - shape.getAdjustValue(6));
                break;
            }
        }
        // A format is set only when it is not empty, such as after an arrowhead bit or the
        // unfilled line case, so other shapes keep the formats findShape gave them.
        if (!lf.isEmpty()) shape.setLineFormat(lf);
        if (!ff.isEmpty()) shape.setFillFormat(ff);
        model.getShapeCollection().add(shape);
		return shape;
	}

	/**
	 * Creates a picture shape from the given stream.
	 */
	public static IShape createPictureShape(IShapeContainer model, InputStream in, BinaryFactory factory) {
		RoBinary binary = RoBinary.fromStream(in, factory, null);
		return createPictureShapeFromBinary(model, binary, null);
	}
	
	/**
	 * Creates a picture shape from the given binary.
	 */
	public static IShape createPictureShapeFromBinary(IShapeContainer model, RoBinary binary, IClientBounds bounds) {
		IShape shape;
		// register blip
		int type = com.tf.common.imageutil.util.ImageUtil.getImageType(binary);
		// An image whose type is not recognised (-1) falls back to type 1, so the TFPicture is
		// still built and registered.
		if (type == -1) {
			type = 1;
		}
		TFPicture picture = new TFPicture(binary, type);
		picture.newImage = true;
		// The returned index is what the BlipFormat below stores, linking the shape to this
		// picture table entry.
		int blipIndex = model.getDrawingContext().getPictureTable().addPicture(picture);

		// create the shape
		shape = model.findShape(DrawingConstant.msosptPictureFrame, true, false);

		FillFormat fillFormat = new FillFormat();
		fillFormat.setFilled(false);
		LineFormat lineFormat = new LineFormat();
		lineFormat.setStroked(false);
		BlipFormat blipFormat = new BlipFormat();
		blipFormat.setBlipIndex(blipIndex);

		if (bounds == null) {
			// Without given bounds, the shape takes the image's own width and height and is placed
			// at the origin.
			int[] imageBounds = ImageUtils.getBitmapSize(binary, null);
			bounds = new RectangularBounds(new Rectangle(0, 0, imageBounds[0], imageBounds[1]));
		}

		// set the properties
		shape.setFillFormat(fillFormat);
		shape.setLineFormat(lineFormat);
		shape.setBlipFormat(blipFormat);
		shape.setBounds(bounds);

		// add to the document
		model.getShapeCollection().add(shape);
		// Only a binary with a file path has EXIF data to read; this runs after the add, so any
		// rotation is set on a shape already in the collection.
		if(binary.path!=null){
			ExifInterface exifInterface = null;
			try {
				exifInterface = new ExifInterface(binary.path);
			} catch (IOException e) {
				// An unreadable EXIF block is only logged, and the shape keeps whatever rotation
				// it already had.
				Log.e("GalleryHandler", "cannot read exif", e);
			}
			if(exifInterface!=null){	
				int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,-1);
				// A missing orientation reads as -1 and is skipped; only the three pure rotation
				// values map to a shape rotation, so normal or mirrored orientations leave it
				// unchanged.
				if(orientation != -1) {
			        switch(orientation){
				        case ExifInterface.ORIENTATION_ROTATE_270:
				        	shape.setRotation(270);
				        	break;
					    case ExifInterface.ORIENTATION_ROTATE_180:
					    	shape.setRotation(180);
					    	break;
					    case ExifInterface.ORIENTATION_ROTATE_90:
					    	shape.setRotation(90);
					    	break;
					    default :
			        }
				}  
			}
		}
		return shape;
	}

	public static IShape createTextbox(IShapeContainer model) {
		return createTextShape(model, false, false);
	}

	public static  IShape createTextShape(IShapeContainer model, boolean autoSize, boolean blankStyle) {
		IShape shape;
		// autoSize goes to findShape as its third argument; createTextbox passes false for both
		// flags, which gives a stroked, filled box in the default colours.
		shape = model.findShape(DrawingConstant.msosptTextBox, true, autoSize);
		LineFormat lineFormat = new LineFormat();
		FillFormat fillFormat = new FillFormat();
		TextFormat textFormat = new TextFormat();

		textFormat.setWordWrap(0);
		textFormat.setWrapToShape(0);
		textFormat.setAutoSize(2);
		if (blankStyle) {
			lineFormat.setStroked(false);
			fillFormat.setFilled(false);
		} else {
			lineFormat.setColor(MSOColor.DEFAULT_LINE_COLOR);
			lineFormat.setStroked(true);
			fillFormat.setColor(MSOColor.DEFAULT_FILL_COLOR);
			fillFormat.setFilled(true);
		}
		// The client textbox is built from the container's info for this very shape, so it can
		// only be made after findShape returns.
		shape.setClientTextbox(model.getShapeInfo(shape));

		// set the properties
		if (!lineFormat.isEmpty()) shape.setLineFormat(lineFormat);
		if (!fillFormat.isEmpty()) shape.setFillFormat(fillFormat);
		if (!textFormat.isEmpty()) shape.setTextFormat(textFormat);

		// add to the document
		model.getShapeCollection().add(shape);
		return shape;
	}

	public static IShape createShapeFromIntent(IShapeContainer model, Intent intent) {
        // pointScale is 72 / densityDpi and converts screen pixels to points: at 240 dpi it is
        // 0.3, so 100 px become 30 pt.
        return ShapeUtils.createShapeGroupDefault(model, intent.getStringExtra("shapes"), null, pointScale);
    }

}
