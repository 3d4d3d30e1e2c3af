/*
 * Re-encodes picture data through Android bitmaps. convertBinary decodes a binary and re-encodes
 * it as PNG: it returns the input unchanged when the data cannot be decoded, and null when an
 * exception stops the work. renderPicture gets a bitmap from DrawingImageManager and encodes it as
 * JPEG or PNG, depending on the picture type. Both methods release their bitmap and streams in
 * finally blocks, so cleanup runs on success, early return and failure alike.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.imageutil.ImageOptions;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.filter.ex.ImageConverter;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapImageConverter extends ImageConverter {
	
    @Override
    public final RoBinary convertBinary(RoBinary binary) {
        Bitmap bitmap = null;
        byte[] result = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        
        try {
            is = binary.createInputStream();
            // decodeStream returns null for data it cannot decode instead of throwing, and the
            // branch below relies on that.
            bitmap = BitmapFactory.decodeStream(is);
            
            if (bitmap != null) {
                os = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect here.
                bitmap.compress(CompressFormat.PNG, 100, os);
                result = os.toByteArray();
            } else {
                // not decodable, keep the original binary
                return binary;
            }
           
        } catch (Throwable t) {
            // Any Throwable, including an OutOfMemoryError while decoding, is logged and leaves
            // result null, so the method returns null rather than the original binary.
            TFLog.d(Category.DRAWING, t.getMessage(), t);
        } finally {
            if (os != null) {
            	try {
			        os.close();
			    } catch(IOException e) {
			        TFLog.d(Category.DRAWING, e.getMessage());
			    }
	        }
	        // Recycling is safe here because compress has already copied the pixels into os.
	        if (bitmap != null) {
	            bitmap.recycle();
	        }
	        if (is != null) {
	        	try {
					is.close();
				} catch (IOException e) {
					TFLog.d(Category.DRAWING, e.getMessage());
				}
	        }
        }
        
        if(result != null) {
        	binary = RoBinary.ofBytes(result);
        } else {
        	binary = null;
        }
		
        return binary;
    }
	
	@Override
	public final RoBinary renderPicture(TFPicture picture, ImageOptions options,
			CancelableRenderer cr) {
		Bitmap bitmap = null;
		CompressFormat format;		
        RoBinary roBinary = null;
		
		// Picture types 1 and 9 are encoded as JPEG; every other type is encoded as PNG.
		switch (picture.type) {
		case 1:
        case 9:
			format = CompressFormat.JPEG;
			break;
		default:
			format = CompressFormat.PNG;
			break;
		}
		
		byte[] array = null;
		ByteArrayOutputStream out = null;
		try {
			bitmap = DrawingImageManager.getBitmap(picture, options, cr);
			// A null bitmap, for example from a cancelled render, returns null without encoding
			// anything.
			if(bitmap == null){
				return roBinary;
			}
			
			out = new ByteArrayOutputStream();
			bitmap.compress(format, 100, out);
			array = out.toByteArray(); 
		} catch (Throwable t) {
			TFLog.d(Category.DRAWING, t.getMessage(), t);
        } finally {
        	try {
				if (out != null) {
					out.close();
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		
		// array stays null when getBitmap or compress threw, so the caller receives null.
		if(array != null) {
			roBinary = RoBinary.ofBytes(array);
		}

		return roBinary;
	}

	@Override
	public final RoBinary convertIndexedBinary(RoBinary binary) {
		return convert(binary);
	}

}
