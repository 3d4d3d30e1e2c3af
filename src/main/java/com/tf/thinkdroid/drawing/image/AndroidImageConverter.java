/*
 * Turns pictures and drawing shapes into encoded image bytes wrapped in RoBinary, using Android
 * bitmaps as the intermediate form. Each public method gets or decodes a Bitmap, often through
 * DrawingImageManager, compresses it into a ByteArrayOutputStream and recycles every bitmap in its
 * finally block. createEffectedShapeImageImpl also renders the shape itself, with glow, rotation
 * and reflection, and records the resulting image extent on the shape's BlipFormat under
 * IShape.BLIP_BOUNDS. getRotatedBounds serves only that rendering path. Failures are logged
 * through TFLog and reported as a null result rather than thrown.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tf.base.TFLog;
import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.filter.ex.jproxy.IEffectedShapeImageCreator;
import com.tf.drawing.filter.ex.jproxy.IImageConverterImpl;
import com.tf.drawing.util.MetricUtil;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeRendererFactory;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativeMatrix;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidImageConverter implements IImageConverterImpl, IEffectedShapeImageCreator {

    /**
     * 주어진 도형의 회전 각도를 적용했을때의 bound를 구한다.
     * 
     * @param shape - 도형.
     * @param bounds - 도형의 크기.
     * @param rotation - 회전각.
     * 
     * @return - 회전각이 적용된 bounds: minx, miny, maxx, maxy의 순서로 저장되어 있다.
     */
    private float[] getRotatedBounds(IShape shape, Rectangle bounds, double rotation) {
        
        // The four corners of the unrotated box are stored as x,y pairs in the order top-left,
        // top-right, bottom-left, bottom-right; buf receives the same pairs after rotation.
        float[] input = new float[8];
        float[] buf = new float[8];
        int index = 0;
        for(int y = 0; y < 2; ++y) {// top -> bottom
            for(int x = 0; x < 2; ++x) { // left -> right
                float value = 0;
                if(x != 0) {
                    value = (float) bounds.getWidth();
                }
                input[index++] = value;
                
                value = 0;
                if(y !=0) {
                    value = (float) bounds.getHeight();
                }
                input[index++] = value;
            }
        }
        
        NativeMatrix matrix = NativeMatrix.create$();
        // Rotation is about the box centre, so the rotated box can extend to negative coordinates.
        // For a 100 x 50 box turned a quarter turn about (50,25), the corners land at x 25..75 and
        // y -25..75, giving {25, -25, 75, 75}.
        matrix.postRotate((float)rotation, (float)(bounds.getWidth()*.5f), (float)(bounds.getHeight()*.5f));
        
        matrix.mapPoints(buf, input);
        
        float minx, miny, maxx, maxy;
        minx = miny = Float.MAX_VALUE;
        maxx = maxy = Float.MIN_VALUE;
        
        index = 0;
        // Both arrays hold eight values, so the loop visits the four mapped corners and keeps the
        // extremes of x and y separately.
        while(index < input.length) {
            if(buf[index] < minx) {
                minx = buf[index];
            }
            if(maxx < buf[index]) {
                maxx = buf[index];
            }

            if(buf[index+1] < miny) {
                miny = buf[index+1];
            }
            if(maxy < buf[index+1]) {
                maxy = buf[index+1];
            }
        
            index += 2;
        }
        
        return new float[] {minx, miny, maxx, maxy};
    }
    
    @Override
    public RoBinary convertToPNGImpl(RoBinary binary, int conversionMode) {
        InputStream input = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream output = null;
        byte[] result = null;
        try {
            input = binary.createInputStream();
            // decodeStream returns null for data Android cannot decode; in that case no PNG is
            // produced and the original binary is returned unchanged at the end.
            bitmap = BitmapFactory.decodeStream(input);
            if(bitmap != null) {
                output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                result = output.toByteArray();
            }
        } catch (Throwable e) {
            TFLog.warn(TFLog.Category.DRAWING, e.getMessage(), e);
            // Any decoding or compression failure yields null, unlike undecodable data, which
            // yields the input binary.
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (input != null) {
                try {
                    input.close();
                } catch(IOException e) {}
            }
        }
        
        // A new binary is returned only when re-encoding succeeded.
        return result != null ? RoBinary.createByteArrayBinary(result) : binary;
    }

    @Override
    public RoBinary createEffectedImageImpl(TFPicture picture, TFImageProperties properties, 
            IDrawingCancelInfo cancelInfo) {
        Bitmap bm = null;
        ByteArrayOutputStream output = null;
        byte[] bytes = null;
        
        try {
            // The bitmap with picture effects applied comes from DrawingImageManager; a null
            // bitmap means there is nothing to encode and null is returned.
            bm = DrawingImageManager.getEffectedBitmap(picture, properties, cancelInfo);
            if(bm == null) {
                return null;
            }
            
            output = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, output);
            
            bytes = output.toByteArray();
        } catch (Throwable e) {
            TFLog.warn(TFLog.Category.DRAWING, e.getMessage(), e);
        } finally {
            try {
                if(output != null) {
                    output.close();
                }
                if(bm != null) {
                    bm.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    
        // Null is returned both for a missing bitmap and for any exception caught above.
        return bytes != null ? RoBinary.createByteArrayBinary(bytes) : null;
    }

    @Override
    public RoBinary createEffectedShapeImageImpl(IShape shape) {
        
        ByteArrayOutputStream output = null;
        byte[] bytes = null;
        Bitmap shapeBitmap = null;
        Bitmap bitmap = null;
        
        try {
            int x, y, cx, cy;
            IClientBounds clientBounds = shape.getBounds();
            Rectangle shapeBounds = new Rectangle();
            Rectangle2D coordinateBounds;
            // Bounds that can convert themselves to a rectangle are resolved against the shape;
            // otherwise the shape's coordinate space is used. The values are later converted with
            // twipToPixel, so they are treated as twips.
            if (clientBounds instanceof RectConvertible) {
                coordinateBounds = ((RectConvertible) clientBounds).toRectangle(shape);
            } else {
                coordinateBounds = shape.getCoordinateSpace().space;
            }
            x = (int) coordinateBounds.getX();
            y = (int) coordinateBounds.getY();
            cx = (int) coordinateBounds.getWidth();
            cy = (int) coordinateBounds.getHeight();
            
            double rotation = shape.getRotation();
            GlowFormat glowFormat = shape.getGlowFormat();
            ReflectionFormat reflectionFormat = shape.getReflectionFormat();
            // The cast requires a DefaultShape; any other shape throws here, the catch below logs
            // it, and the method returns null because no bytes were written.
            BlipFormat blipFormat = ((DefaultShape)shape).getOwnBlipFormat();
            int imageIndex = blipFormat != null ? blipFormat.getImageIndex() : -1;
            
            // 이미지가 있으면 원본 이미지 크기로, 없으면 도형 크기로 bitmap을 만든다
            if (blipFormat != null && imageIndex != -1) {
                Bitmap imageBitmap = DrawingImageManager.getBitmap(imageIndex, shape, null);
                shapeBitmap = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                shapeBitmap = DrawingImageManager.createRatioBitmap(MetricUtil.twipToPixel(cx), MetricUtil.twipToPixel(cy),
                        Bitmap.Config.ARGB_8888, null);
            }
            int bitmapWidth = shapeBitmap.getWidth();
            int bitmapHeight = shapeBitmap.getHeight();
                
            float cancelValue = 0;
            if(glowFormat != null) {
                // The glow radius widens the logical area by one radius on each side, and
                // cancelValue remembers that offset. Example: cx 100 with radius 10 becomes 120,
                // and the shape is drawn 10 units in from the edge.
                float glowRadius = MetricUtil.dpi72ToDpi96(MetricUtil.emuToPoint(glowFormat.getGlowRadius()));
                x -= glowRadius;
                y -= glowRadius;
                cx += 2 * glowRadius;
                cy += 2 * glowRadius;
                cancelValue = glowRadius;
            } 
                
            final NativeCanvas tCanvas = NativeCanvas.create$(shapeBitmap);

            IShapeRenderer shapeRenderer = ShapeRendererFactory.create(shape);

            // 회전이 없으면 glow 여백만큼 띄워 그리고, 회전이 있으면 회전된 bounds에 맞춰 그린다.
            if(rotation == 0) {
                // The clip is the original shape size with the glow margins removed, and the scale
                // maps the enlarged area onto the bitmap. Example: cx 120, margins of 10, bitmap
                // width 240 give a clip width of 100 and scaleX 2.
                Rectangle clipBounds = new Rectangle(0, 0, (int)(cx - 2 * cancelValue), (int)(cy - 2 * cancelValue));
                float scaleX = (float)bitmapWidth / (float)cx;
                float scaleY = (float)bitmapHeight / (float)cy;
                
                tCanvas.scale(scaleX, scaleY);
                ((ShapeRenderer)shapeRenderer).draw(tCanvas, clipBounds, cancelValue, cancelValue, 1);
            } else {
                Rectangle clipBounds = new Rectangle(0, 0, cx, cy);
                // Here the drawing is fitted to the rotated box instead. With rotated bounds {25,
                // -25, 75, 75}, minx and miny become -25 and 25, the rotated size is 50 x 100, and
                // the shape is drawn shifted by those offsets so the rotated box starts at the
                // bitmap's origin.
                float[] rotationBounds = getRotatedBounds(shape, clipBounds, rotation);
                float minx, miny, maxx, maxy;
                minx = -rotationBounds[0];
                miny = -rotationBounds[1];
                maxx = rotationBounds[2] + minx;
                maxy = rotationBounds[3] + miny;
                float scaleX = (float)bitmapWidth / maxx;
                float scaleY = (float)bitmapHeight / maxy;
                
                // x and y are moved by the rotated box's leading corner, 25 and -25 in the example
                // above, so the recorded bounds match the area the bitmap actually covers. This
                // branch replaces the glow offset in cancelValue.
                cancelValue = -minx;
                cx = (int) maxx;
                cy = (int) maxy;
                x += (cancelValue);
                y -= miny;
                tCanvas.scale(scaleX, scaleY);
                ((ShapeRenderer)shapeRenderer).draw(tCanvas, clipBounds, minx, miny, 1f);
            }

            int relfItems = 0;
            float reflDistance = 0;
            boolean hasReflection = (reflectionFormat != null);
            
            if (hasReflection) {
                reflDistance = MetricUtil.dpi72ToDpi96(MetricUtil.emuToPoint(reflectionFormat.getReflectionDistance()));
                relfItems = 1;
                Bitmap reflBitmap = DrawingImageManager.getReflectionBitmap(shapeBitmap, reflectionFormat);
                // The end position is stored in units of 1/100000. For example, 50000 gives 0.5,
                // and the reflection is then drawn half a bitmap height tall, below the gap.
                float endalpha = reflectionFormat.getReflectionEndPosition() / 100000f;
                
                // The combined bitmap holds the shape, the gap given by the reflection distance,
                // and room for a full-height reflection below it.
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight * 2 + (int)reflDistance, Bitmap.Config.ARGB_8888);
                NativeCanvas rCanvas = NativeCanvas.create$(bitmap);
    
                rCanvas.drawBitmap(shapeBitmap, 0, 0, bitmapWidth, bitmapHeight, null);
                rCanvas.drawBitmap(reflBitmap, 0, bitmapHeight + reflDistance, bitmapWidth, bitmapHeight * (1 + endalpha) + reflDistance, null);

                if(reflBitmap != null) {
                    reflBitmap.recycle();
                }
            }
            
            output = new ByteArrayOutputStream();
            // The combined bitmap is encoded when a reflection was drawn; otherwise the plain
            // shape bitmap is encoded.
            if(bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } else if(shapeBitmap != null) {
                shapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            bytes = output.toByteArray();

            // With a reflection, the recorded height is the gap plus twice the shape height,
            // matching the combined bitmap. Example: cy 100 and distance 10 give 210.
            cy = hasReflection ? (int)(reflDistance + cy * (1+relfItems)) : cy;
            shapeBounds.setBounds(x, y, cx, cy);
            // A new BlipFormat is created when the shape has none, or when the one it carries is
            // not defined on the shape itself, so the bounds are attached to a format this shape
            // owns.
            if (blipFormat == null || !((DefaultShape)shape).isDefinedBlipFormat()) {
                blipFormat = new BlipFormat();
            }
            // The bounds computed above are stored alongside the image so that later drawing can
            // place the bitmap at its extended position instead of the bare shape bounds.
            blipFormat.putAdditionalProperty(IShape.BLIP_BOUNDS, new RectangularBounds(shapeBounds));            
            shape.setBlipFormat(blipFormat);
            
        } catch (Throwable e) {
            TFLog.warn(TFLog.Category.DRAWING, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            try {
                if(output != null) {
                    output.close();
                }
                // Both bitmaps are recycled only after compression has finished, since compressing
                // needs their pixels.
                if(shapeBitmap != null) {
                    shapeBitmap.recycle();
                }
                if(bitmap != null) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    
        return bytes != null ? RoBinary.createByteArrayBinary(bytes) : null;
    }

    @Override
    public RoBinary createDuotoneImageImpl(TFPicture picture, TFImageProperties properties,
            IDrawingCancelInfo cancelInfo) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        // Pictures of type 1 or 9 are re-encoded as JPEG; all other types stay PNG.
        switch (picture.getType()) {
        case 1:
        case 9:
            compressFormat = Bitmap.CompressFormat.JPEG;
            break;
        }

        Bitmap bm = null;
        ByteArrayOutputStream output = null;
        byte[] bytes = null;

        try {
            bm = DrawingImageManager.getBitmap(picture, properties, cancelInfo);
            if (bm == null) {
                return null;
            }

            output = new ByteArrayOutputStream();

            bm.compress(compressFormat, 100, output);

            bytes = output.toByteArray();
        } catch (Throwable e) {
            TFLog.warn(TFLog.Category.DRAWING, e.getMessage(), e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (bm != null) {
                    bm.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes != null ? RoBinary.createByteArrayBinary(bytes) : null;
    }

    @Override
    public int[] getImageSizeImpl(IShape shape) {
        int[] result = null;
        
        try {
            // Any failure, including a shape with no blip format, is logged and leaves the result
            // null.
            result = DrawingImageManager.getGlowedBitmapSize(shape.getBlipFormat().getImageIndex(), shape);
        } catch (Throwable e) {
            TFLog.warn(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        
        return result;
    }

}
