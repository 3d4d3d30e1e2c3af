/*
 * Groups shape type codes into families: lines and connectors, WordArt, embedded objects,
 * placeholders, text-capable types and numeric image categories. On top of these tests, it decides
 * whether a shape may be filled, stroked or given arrows, recursing through group children, and
 * resets a shape's line, fill and outer shadow to a default style. The type tests depend only on
 * the int code passed in. The style path shares two static soft-reference caches, one for shadow
 * preset 6 and one for preset 14. The key and effect helpers sort property keys and read the
 * ENABLED flags of a shape's effect formats.
 */
package com.tf.drawing.util;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.OptionAccessor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapePath;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.vml.VmlPath;

import java.awt.Color;
import java.lang.ref.SoftReference;

public final class ShapeUtil implements OptionAccessor
{
    /**
     * Masks only the sign bit, so this is true exactly when value is negative; for example
     * 0x80000001 gives true and 0x7FFFFFFF gives false.
     */
    public static final boolean hasBit31(int value)
    {
        return (value & 0x80000000) != 0;
    }

    /**
     * Masks the second-highest bit and ignores the sign bit, so 0x40000000 and 0xC0000000 both
     * give true and 0x3FFFFFFF gives false.
     */
    public static final boolean hasBit30(int value)
    {
        return (value & 0x40000000) != 0;
    }

    /**
     * Accepts the plain line type plus the nine connector codes that isArrowType recognizes, so a
     * connector passes this test too.
     */
    public static final boolean isLineOrConnectorType(int shapeType)
    {
        return (shapeType == DrawingConstant.msosptLine ||
               isArrowType(shapeType));
    }

    /**
     * Type code 0 is the "none" code; canArrow, isTextCapable and the AutoShape path branch all
     * test for it.
     */
    public static final boolean isNoneType(int shapeType)
   {
       return (shapeType == 0);
   }

   public static final boolean isUnknownType(int shapeType)
   {
       return (shapeType == 999);
   }

   /**
    * Only the four bent and four curved connectors and the straight connector match; every other
    * code, including 0, falls through to false.
    */
   public static final boolean isArrowType(int shapeType)
   {
       switch (shapeType)
       {
           case DrawingConstant.msosptStraightConnector1:
           case DrawingConstant.msosptBentConnector2:
           case DrawingConstant.msosptBentConnector3:
           case DrawingConstant.msosptBentConnector4:
           case DrawingConstant.msosptBentConnector5:
           case DrawingConstant.msosptCurvedConnector2:
           case DrawingConstant.msosptCurvedConnector3:
           case DrawingConstant.msosptCurvedConnector4:
           case DrawingConstant.msosptCurvedConnector5:
               return true;
       }
       return false;
   }

   public static final boolean isPictureType(int shapeType)
    {
        return (shapeType == DrawingConstant.msosptPictureFrame);
    }

    /**
     * The listed cases are the contiguous codes 136 through 175 inclusive, so 135 and 176 are both
     * rejected.
     */
    public static final boolean isWordArtType(int shapeType)
    {
        switch (shapeType)
        {
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
                return true;
        }
        return false;
    }

    /**
     * Accepts 41–52, 61–63, 106 and 178–181; isLinkType builds on this list, and isTextCapable
     * uses a narrower copy of it.
     */
    public static final boolean isEmbeddedType(int shapeType)
    {
        switch (shapeType)
        {
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 61:
            case 62:
            case 63:
            case 106:
            case 178:
            case 179:
            case 180:
            case 181:
                return true;
        }
        return false;
    }

    public static final boolean isPlaceholderType(int shapeType)
    {
        return (shapeType == 100);
    }

    public static final boolean isExtendedType(int shapeType)
    {
        // Every code at or above 300 counts as extended, including the codes that isReservedType
        // also accepts.
        return (shapeType >= 300);
    }

    public static final boolean isReservedType(int shapeType)
    {
        // Because 400 is above 300, any reserved code is also extended; callers that need to tell
        // the two apart must test reserved first.
        return (shapeType >= 400);
    }


    /**
     * True if the shape type is an embedded object or a link.
     *
     * @param shapeType a shape type
     * @return true if the shape type is an embedded object or a link
     */
    public static final boolean isLinkType(int shapeType)
    {
        // A link type is any embedded code, plus the single extra code 202.
        return (isEmbeddedType(shapeType) || shapeType == 202);
    }

    /**
     * True if the user is able to fill the shape.
     *
     * @param shape a shape object
     * @return true if the user is able to fill the shape
     */
    public static final boolean canFill(IShape shape)
    {
        final int type = shape.getShapeType();
        // Picture frames are judged by their picture's transparency rather than by the shape's own
        // flag, so an opaque picture can be filled even when isFillOK would say otherwise.
        boolean canFill = (type == DrawingConstant.msosptPictureFrame)
            ? !isTransparentPicture(shape)
            : shape.isFillOK();
        return canFill;
    }

    /**
     * True if the user is able to stroke the shape.
     *
     * @param shape a shape object
     * @return true if the user is able to stroke the shape
     */
    public static final boolean canStroke(IShape shape)
    {
        boolean canStroke;
        // This follows the same rule as canFill: a picture frame can be stroked only when its
        // picture is not transparent, and any other shape defers to isStrokeOK.
        if (shape.getShapeType() == DrawingConstant.msosptPictureFrame)
        {
            canStroke = !isTransparentPicture(shape);
        }
        else
        {
            canStroke = shape.isStrokeOK();
        }
        return canStroke;
    }

    /**
     * True if the user is able to arrow the shape.
     *
     * @param shape a shape object
     * @return true if the user is able to arrow the shape
     */
    public static final boolean canArrow(IShape shape)
    {
        int fixedShapeType = shape.getShapeType();
        // For a group, the first child that can take arrows returns true at once, and nested
        // groups recurse. If no child qualifies, including in an empty group, the group's own
        // isArrowOK decides.
        if (shape instanceof GroupShape)
        {
            final ShapeRange shapeRange = ((GroupShape)shape).getShapeRange();
            final int size = shapeRange.getCount();

            for (int index = 0; index < size; ++index)
            {
                if (canArrow(shapeRange.getShape(index)))
                {
                    return true;
                }
            }
        }
        else if (isNoneType(fixedShapeType) && shape instanceof AutoShape)
        {
            AutoShape autoShape = (AutoShape) shape;
            ShapePath shapePath = autoShape.getPath();
            if (shapePath != null && (shapePath instanceof VmlPath))
            {
                return !PathUtil.hasCubicSegment((VmlPath) shapePath);
            }
        }

        return shape.isArrowOK();
    }

    /**
     * True if the user is able to enter text in the shape.
     *
     * @param type a shape type
     * @return true if the user is able to enter text in the shape
     */
    public static final boolean isTextCapable(int type)
    {
        // Codes in the first case list break out with textCapable still false. Any other code is
        // capable unless it is a connector, 0, a managed OLE code, WordArt or the placeholder
        // code. For example, 1 gives true, 140 gives false through the WordArt test, 3 is in the
        // list and gives false, and an unlisted code such as 999 gives true.
        boolean textCapable = false;
        switch (type)
        {
            case 16:
            case 22:
            case 23:
            case 53:
            case 54:
            case 57:
            case 65:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 93:
            case 96:
            case 97:
            case 98:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 112:
            case 113:
            case 115:
            case 123:
            case 124:
            case 126:
            case 132:
            case 133:
            case 183:
            case 185:
            case 186:
                break;

            default:
            {
                if (!isArrowType(type) && !isNoneType(type))
                {
                    // This list matches isEmbeddedType without 61–63 and 106. Code 106 is already
                    // rejected by the outer list, while 61–63 stay text-capable.
                    final boolean isManagedOLEType;
                    switch (type)
                    {
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 178:
                        case 179:
                        case 180:
                        case 181:
                            isManagedOLEType = true;
                            break;

                        default:
                            isManagedOLEType = false;

                    }
                    boolean isWordArt = isWordArtType(type);
                    boolean isPlaceholder = isPlaceholderType(type);

                    if (!isManagedOLEType && !isWordArt && !isPlaceholder)
                    {
                        textCapable = true;
                    }
                }
            }
        }

        return textCapable;
    }

    /**
     * @param shape a shape object
     * @return true if the shape contains a plain shape
     */
    public static final boolean containsPlainShape(IShape shape)
    {
        // A null shape or an empty group gives false. Groups are searched depth-first and stop at
        // the first leaf whose type passes isPlainType.
        if (shape != null)
        {
            if (shape instanceof GroupShape)
            {
                final ShapeRange range = ((GroupShape)shape).getShapeRange();
                final int count = range.getCount();
                for (int index = 0; index < count; ++index)
                {
                    final IShape shapeElement = range.getShape(index);
                    if (containsPlainShape(shapeElement))
                    {
                        return true;
                    }
                }
            }
            else
            {
                return isPlainType(shape.getShapeType());
            }
        }
        return false;
    }

    public static final boolean isPlainType(int shapeType)
    {
        // Everything that is neither a line, a connector nor a picture frame counts as plain, so
        // type 0 and unknown codes count as plain too.
        return (!isLineOrConnectorType(shapeType) &&
                shapeType != DrawingConstant.msosptPictureFrame);
    }

    /**
     * Returns whether the picture data inside the given &lt;code&gt;shape&lt;/code&gt; is transparent or not.
     *
     * @param shape An &lt;code&gt;IShape&lt;/code&gt; instance.
     *
     * @return whether the picture data inside the given &lt;code&gt;shape&lt;/code&gt; is transparent or not.
     */
    private static final boolean isTransparentPicture(IShape shape)
    {
        // The blip format's RESOLVE_PARENT_KEY is looked up in the picture table of the shape's
        // drawing context. When no picture is found, the result is false, which canFill and
        // canStroke then read as "allowed".
        final int resolveKey = shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
        final TFPicture picture = shape.getContainer().getDrawingContext().getPictureTable().getPicture(resolveKey);
        return (picture != null)
            ? PictureUtil.isTransparent(picture)
            : false;
    }


    /**
     * These hold ready-built shadows for presets 6 and 14. Because the collector may clear a
     * SoftReference, applyDefaultStyle checks both for a missing reference and for a cleared one.
     */
    public static SoftReference cachedShadow6;
    public static SoftReference cachedShadow14;

    /**
     * Apply the default style to the shape.
     *
     * @param shape the shape to style
     * @param lineColor the line color
     * @param lineWidth the line width
     * @param hasGradient whether if the shape has gradient or not.
     * @param gradientColor the gradient color
     * @param fillColor the fill color
     * @param shadowIndex the index that specifies shadow preset.
     *                    If given &lt;code&gt;-1&lt;/code&gt;, no shadow will be
     *                    applied.
     */
    public static void applyDefaultStyle(IShape shape, String lineColor, float lineWidth,
            boolean hasGradient, String gradientColor, String fillColor, int shadowIndex)
    {
        // Line
        if (!isLineOrConnectorType(shape.getShapeType()))
        {
            // Line and connector types skip this removal and receive only the put below.
            shape.remove(IShape.LINE_FORMAT);
        }
        LineFormat line = new LineFormat(false);
        // With a null lineColor, an unstroked LineFormat is still stored, and width, cap, join,
        // dash and alpha keep their defaults. lineColor goes through Color.decode, which accepts
        // strings such as "#RRGGBB" and throws NumberFormatException on text it cannot parse.
        if (lineColor != null)
        {
            line.setColor(new MSOColor(Color.decode(lineColor)));
            line.setWidth(lineWidth);
            line.setStroked(true);
            line.setCapStyle(0);
            line.setJoinStyle(0);
            line.setDashStyle(0);
            line.setAlpha(1.0);
        }
        else
        {
            line.setStroked(false);
        }
        shape.put(IShape.LINE_FORMAT, line);

        // Fill
        shape.remove(IShape.FILL_FORMAT);
        FillFormat fill = new FillFormat(false);
        // Only this branch decodes gradientColor, so it must be a valid color string whenever
        // hasGradient is true. The gradient runs at 225 degrees toward a fill-to rectangle of 0.5
        // on every side.
        if (hasGradient)
        {
            MSOColor gradColor = new MSOColor(Color.decode(gradientColor));
            RatioBounds gradBound = new RatioBounds(0.5, 0.5, 0.5, 0.5);
            fill.setFillType(10);
            fill.setBackColor(gradColor);
            fill.setBackAlpha(1.0);

            GradientProperty grad = new GradientProperty();
            grad.angle = 225.0;
            grad.fillToRect = gradBound;
            grad.path = -1;
            fill.setGradient(grad);
        }
        else
        {
            fill.setFillType(0);
        }

        // fillColor is decoded on both branches, so every call needs a valid fill color string,
        // even when a gradient is used.
        MSOColor fillColor1 = new MSOColor(Color.decode(fillColor));
        fill.setColor(fillColor1);
        fill.setAlpha(1.0);
        fill.setFilled(true);
        shape.put(IShape.FILL_FORMAT, fill);

        // Shadow; presets 6 and 14 are cached and copied on reuse
        shape.remove(IShape.OUTER_SHADOW_FORMAT);
        // Passing -1 leaves the shape with no outer shadow, because the old one was removed just
        // above.
        if (shadowIndex != -1)
        {
            OuterShadowFormat shadow = null;
            switch (shadowIndex)
            {
                case 6:
                {
                    // The first call, or the first call after the collector clears the cache,
                    // builds the preset, caches it and assigns it to the shape. Later calls copy
                    // the cached format into a fresh OuterShadowFormat through copyFormatTo.
                    if (cachedShadow6 == null || cachedShadow6.get() == null)
                    {
                        shadow = createShadow(shadowIndex);
                        cachedShadow6 = new SoftReference(shadow);
                    }
                    else
                    {
                        shadow = new OuterShadowFormat(false);
                        ((OuterShadowFormat)cachedShadow6.get()).copyFormatTo(shadow);
                    }
                    break;
                }
                // Preset 14 follows the same create-or-copy steps as preset 6, using its own
                // cache.
                case 14:
                {
                    if (cachedShadow14 == null || cachedShadow14.get() == null)
                    {
                        shadow = createShadow(shadowIndex);
                        cachedShadow14 = new SoftReference(shadow);
                    }
                    else
                    {
                        shadow = new OuterShadowFormat(false);
                        ((OuterShadowFormat)cachedShadow14.get()).copyFormatTo(shadow);
                    }
                    break;
                }
                default:
                {
                    // Every other preset index is built from ShadowPresets on each call, with no
                    // caching.
                    shadow = createShadow(shadowIndex);
                }
            }
            shape.setOuterShadowFormat(shadow);
        }
    }

    /**
     * The size and offset arrays are read before the visibility check, so they are fetched even
     * for index 0. Index 0 returns an invisible shadow with every other property left at its
     * default.
     */
    private static OuterShadowFormat createShadow(int index)
    {
        int[] inches6 = null;
        if (6 == index)
        {
            // Preset 6 uses a fixed size pair here in place of the ShadowPresets size table; all
            // of its other values still come from ShadowPresets.
            inches6 = new int[]{50800, 50800};
        }
        else
        {
            inches6 = com.tf.drawing.ui.ShadowPresets.getSize(index);
        }
        final int[] shadowOffset = com.tf.drawing.ui.ShadowPresets.getOffset(index);
        final double[] scale = com.tf.drawing.ui.ShadowPresets.getScale(index);
        OuterShadowFormat shadow = new OuterShadowFormat(false);
        final boolean noShadow = index == 0;
        shadow.setVisible(!noShadow);
        if (!noShadow)
        {
            shadow.setColor(com.tf.drawing.ui.ShadowPresets.getColor(index));
            shadow.setBlur(com.tf.drawing.ui.ShadowPresets.getBlur(index));
            shadow.setDistance(com.tf.drawing.ui.ShadowPresets.getDistance(index));
            shadow.setAngle(com.tf.drawing.ui.ShadowPresets.getAngle(index));
            shadow.setSizeX(inches6[0]);
            shadow.setSizeY(inches6[1]);
            shadow.setOffsetX(shadowOffset[0]);
            shadow.setOffsetY(shadowOffset[1]);
            shadow.setSkewX(com.tf.drawing.ui.ShadowPresets.getSkewX(index));
            shadow.setSkewY(com.tf.drawing.ui.ShadowPresets.getSkewY(index));
            shadow.setRotation(com.tf.drawing.ui.ShadowPresets.getRotation(index));
            shadow.setFlags(com.tf.drawing.ui.ShadowPresets.getFlags(index));
            shadow.setScaleX(scale[0]);
            shadow.setScaleY(scale[1]);
        }

        return shadow;
    }

    /**
     * Returns the category of the shape image.
     *
     * @param shapeType the shape type number
     *
     * @return the category of the shape image
     */
    public static final int getShapeCategory(int shapeType)
    {
        // Maps each listed code to one of the buckets 1 through 5, and any unlisted code to 0. For
        // example, 85 gives 3, 2 gives 5, 3 gives 2 and 999 gives 0.
        switch (shapeType)
        {
        case 0:
        case 13:
        case 23:
        case 53:
        case 54:
        case 55:
        case 57:
        case 61:
        case 62:
        case 63:
        case 64:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 73:
        case 76:
        case 77:
        case 78:
        case 79:
        case 80:
        case 81:
        case 83:
        case 87:
        case 88:
        case 89:
        case 90:
        case 91:
        case 93:
        case 94:
        case 95:
        case 96:
        case 97:
        case 98:
        case 99:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 114:
        case 115:
        case 122:
        case 132:
        case 134:
        case 182:
        case 183:
        case 184:
        case 186:
        case 188:
        case 318:
        case 320:
            return 4;

        case 1:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 15:
        case 56:
        case 58:
        case 59:
        case 60:
        case 71:
        case 72:
        case 92:
        case 110:
        case 111:
        case 117:
        case 118:
        case 119:
        case 121:
        case 125:
        case 126:
        case 127:
        case 128:
        case 177:
        case 187:
        case 300:
        case 301:
        case 302:
        case 314:
        case 315:
        case 317:
        case 321:
        case 322:
        case 323:
        case 324:
        case 325:
        case 326:
        case 327:
            return 1;

        case 2:
        case 19:
        case 21:
        case 22:
        case 74:
        case 129:
        case 135:
        case 176:
        case 185:
            return 5;

        case 3:
        case 116:
        case 120:
        case 123:
        case 124:
        case 130:
        case 131:
        case 133:
        case 303:
        case 304:
        case 305:
        case 306:
        case 308:
        case 309:
        case 310:
        case 328:
        case 329:
            return 2;

        case 85:
        case 86:
            return 3;

        default:
            return 0;
        }
    }

    /**
     *
     * @return whether this properties are with fill and line.
     */
     public static boolean isFillOrLineKey(IShape.Key key)
     {
         // Keys are compared by identity against the fourteen listed fill, line, 3-D, shadow,
         // effect and pattern keys.
         boolean isFillOrLineKey = (key == IShape.FILL_FORMAT || 
                          key == IShape.LINE_FORMAT || 
                          key == IShape.THREE_D_FORMAT || 
                          key == IShape.SCENE_3D_FORMAT || 
                          key == IShape.SHADOW_FORMAT ||  
                          key == IShape.OUTER_SHADOW_FORMAT || 
                          key == IShape.INNER_SHADOW_FORMAT || 
                          key == IShape.GLOW_FORMAT || 
                          key == IShape.SOFT_EDGES_FORMAT || 
                          key == IShape.REFLECTION_FORMAT || 
                          key == IShape.PRESET_SHADOW_FORMAT || 
                          key == IShape.BEVEL_FORMAT || 
                          key == IShape.FILL_PATTERN || 
                          key == IShape.FILL_TEXTURE);
         return isFillOrLineKey;
     }

     /**
     *
     * @return whether this properties are for Style.
     */
     public static boolean isStyleKey(IShape.Key key)
     {
         // Every key other than the seven listed identity, layout, text and link keys counts as
         // style, so every fill-or-line key is also a style key.
         boolean isStyleKey = (key != IShape.SHAPE_ID &&
                 key != IShape.BOUNDS &&
                 key != IShape.TEXT_BODY &&
                 key != IShape.HYPERLINK &&
                 key != IShape.ANCHOR &&
                 key != IShape.NAME &&
                 key != IShape.DESCRIPTION);
         return isStyleKey;
     }

     /**
      * Returns true if the shape has an outer shadow or any other effect.
      */
     public static boolean hasShadow(IShape shape) {
	         // True when the outer shadow is enabled, or when any effect that hasEffects checks is
	         // enabled.
	         return shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED) || hasEffects(shape);
     	}
     
     public static boolean hasEffects(IShape shape) {
    	 // Checks the inner shadow, glow, soft edges and reflection; the outer shadow is left to
    	 // hasShadow.
    	 return shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED) ||
    	 shape.getGlowFormat().getBooleanProperty(GlowFormat.ENABLED) ||
    	 shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.ENABLED) ||
    	 shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED);
     }
    /**
     * 
     * @param shape an IShape instance.
     * @return true if the shape has fill texture.
     */
   public static boolean hasFillPattern(IShape shape){
        // True when either a fill texture or a fill pattern is defined on the shape.
        if(shape.isDefined(IShape.FILL_TEXTURE) || shape.isDefined(IShape.FILL_PATTERN)){
          return true;
        }else{
          return false;
        }
    }
}
