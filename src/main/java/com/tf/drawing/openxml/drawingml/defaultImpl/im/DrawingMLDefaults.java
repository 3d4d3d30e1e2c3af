/*
 * Turns DrawingML color choices into ColorContext objects and builds default DrawingML model
 * pieces such as fonts, line properties, effect styles, shade properties and color transforms.
 * createColorContext picks one of six color forms, sets a base MSOColor, then passes every
 * attached transform through applyColorTransform, which appends one color or alpha operation per
 * transform in document order. The default font collection is cached in a static field that
 * getSupplementalTypeface fills on its first call and reuses after that. The other factories
 * return new objects on every call. createImageIndices and getPictureIds collect picture indices
 * from a format context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.common.awt.HslColorConverter;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.ColorSink;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorValues;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.SystemColorValues;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * DrawingMLDefaults.
 */
public final class DrawingMLDefaults {
    
    /** The lazily created default font collection. */
    static DrawingMLCTFontCollection fontCollection;
    
    /**
     * Create ColorContext
     *
     * @param content the content
     * @return the color context
     */
    public static ColorContext createColorContext(DrawingMLEGColorChoice content) {
    	// Delegates to the two-argument overload with a new default resolver per call, so scheme
    	// color names are resolved by that resolver.
    	return createColorContext(content, new DefaultSchemeColorResolver());
    }
    /**
     * Create ColorContext
     *
     * @param content the content
     * @param r the scheme color resolver
     * @return the color context
     */
    public static ColorContext createColorContext(DrawingMLEGColorChoice content, SchemeColorResolver r) {
        // A fresh context is made on every call; if the content's object matches none of the six
        // branches below, it is returned without this method assigning a color or any operation.
        ColorContext colorContext = new ColorContext();
        
        if(content.getObject() instanceof DrawingMLCTSRgbColor){
            DrawingMLCTSRgbColor srgb = (DrawingMLCTSRgbColor) content.getObject();
            int rgb = srgb.getVal().value.toInt();
            // Swaps the first and last bytes of the hex value and keeps the middle one, dropping
            // anything above 24 bits; for example 0x112233 becomes 0x33 << 16 | 0x11 | 0x2200 =
            // 0x332211, and 0xFF0000 becomes 0x0000FF.
            int colorInt = (rgb & 0x000000FF) << 16 | (rgb & 0x00FF0000) >> 16 | (rgb & 0x0000FF00);
            colorContext.color = new MSOColor(colorInt);
            // Transforms are applied in the order the iterator yields them, and each call returns
            // the same context with one more operation appended, so their order is kept.
            if(srgb.getColorTransforms() != null){
	            Iterator iter = srgb.getColorTransforms();
	            while(iter.hasNext()){
	            	colorContext =  applyColorTransform((DrawingMLEGColorTransform) iter.next(),colorContext);
	            }
            }
        } else if(content.getObject() instanceof DrawingMLCTSchemeColor){
        	DrawingMLCTSchemeColor schemeColor = (DrawingMLCTSchemeColor)content.getObject();     
            
            // For the placeholder name the base color stays unassigned here, but the transforms
            // below are still collected on the context.
            if (!schemeColor.getVal().equals("phClr")) {
            	DrawingMLMSOColor color = new DrawingMLMSOColor(0);
            	// scheme color type
            	color.type = 8;
            	// The resolver maps the scheme name to the stored value, and type 8 marks this
            	// color as a scheme reference and not a literal RGB.
            	color.value = r.resolve(schemeColor.getVal());
            	colorContext.color = color;
            }
            
            if(schemeColor.getColorTransforms() != null){
                Iterator iter = schemeColor.getColorTransforms();
                while(iter.hasNext()){
                	colorContext =  applyColorTransform((DrawingMLEGColorTransform) iter.next(),colorContext);
                }
            }
        } else if(content.getObject() instanceof DrawingMLCTScRgbColor){
            
            DrawingMLCTScRgbColor cplx  = (DrawingMLCTScRgbColor)content.getObject();
            // The three components are read as fractions, passed through
            // DrawingMLColorConverter.toSRgb, and packed into an int with toRgb before the
            // MSOColor is built.
            ColorSink colorSink = new ColorSink();
            colorSink.red = cplx.r.getFraction();
            colorSink.green = cplx.g.getFraction();
            colorSink.blue = cplx.b.getFraction();
            colorSink = DrawingMLColorConverter.toSRgb(colorSink);
            colorContext.color = new MSOColor(colorSink.toRgb());
                
                // As in the other branches, every transform of this color is appended in its
                // listed order.
                if(cplx._EG_ColorTransforms.iterator() != null){
                    Iterator iter = cplx._EG_ColorTransforms.iterator();
                    while(iter.hasNext()){
                    	colorContext =  applyColorTransform((DrawingMLEGColorTransform) iter.next(),colorContext);
                    }
                }
        } else if(content.getObject() instanceof DrawingMLCTHslColor){
            
            DrawingMLCTHslColor cplx  = (DrawingMLCTHslColor)content.getObject();
            
            
            // Hue goes in as degrees, saturation and luminance as fractions; the three returned
            // floats feed java.awt.Color's float constructor, which throws
            // IllegalArgumentException for any component outside 0 to 1.
            float[] tmp = HslColorConverter.hslToRgb(cplx.hue.value.getDegrees(),
            					cplx.sat.getFraction(), 
            					cplx.lum.getFraction());
            
            colorContext.color = new MSOColor(new Color(tmp[0], tmp[1], tmp[2]));
                
                if(cplx._EG_ColorTransforms.iterator() != null){
                    Iterator iter = cplx._EG_ColorTransforms.iterator();
                    while(iter.hasNext()){
                    	colorContext =  applyColorTransform((DrawingMLEGColorTransform) iter.next(),colorContext);
                    }
                }
        } else if(content.getObject() instanceof DrawingMLCTSystemColor){
            
            DrawingMLCTSystemColor cplx  = (DrawingMLCTSystemColor)content.getObject();
            // The system color name is mapped to an int by SystemColorValues; Color(int) reads red
            // from bits 16-23, green from 8-15 and blue from 0-7, and ignores the top byte.
            colorContext.color = new MSOColor(new Color(SystemColorValues.toRgb(cplx.val)));
                
                if(cplx._EG_ColorTransforms.iterator() != null){
                    Iterator iter = cplx._EG_ColorTransforms.iterator();
                    while(iter.hasNext()){
                    	colorContext =  applyColorTransform((DrawingMLEGColorTransform) iter.next(),colorContext);
                    }
                }
        } else if(content.getObject() instanceof DrawingMLCTPresetColor){
            
            DrawingMLCTPresetColor cplx  = (DrawingMLCTPresetColor)content.getObject();
            // Same as the system color branch, but the name is mapped through PresetColorValues.
            colorContext.color = new MSOColor(new Color(PresetColorValues.toRgb(cplx.val)));
                
                if(cplx._EG_ColorTransforms.iterator() != null){
                    Iterator iter = cplx._EG_ColorTransforms.iterator();
                    while(iter.hasNext()){
                    	colorContext =  applyColorTransform((DrawingMLEGColorTransform) iter.next(),colorContext);
                    }
                }
        }
        
        return colorContext;
    }
    
    /**
     * Applies a color transform to the color context.
     *
     * @param transform the transform
     * @param ctx the ctx
     * @return the color context
     */
    private static ColorContext applyColorTransform(DrawingMLEGColorTransform transform, ColorContext ctx) {
        // Dispatches on the transform's element name with exact, case-sensitive matching; each
        // match appends a single operation and names that match nothing leave the context
        // unchanged. The cast in each branch must match the payload type for that name, or a
        // ClassCastException is thrown.
        if(transform.getObject().name.compareTo("tint") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createTint(((DrawingMLCTPositiveFixedPercentage)transform.getObject().object).getVal().value.getFraction()));
        } else if(transform.getObject().name.compareTo("shade") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createShade(((DrawingMLCTPositiveFixedPercentage)transform.getObject().object).getVal().value.getFraction()));
        } else if(transform.getObject().name.compareTo("alpha") == 0) {
            // Alpha, alphaOff and alphaMod go to the context's alpha list via addAlphaOperation,
            // while every other transform goes to the color list.
            ctx.addAlphaOperation(ColorOperationFactory.createAlpha(((DrawingMLCTPositiveFixedPercentage)transform.getObject().object).getVal().value.getFraction()));
        } else if(transform.getObject().name.compareTo("comp") == 0) { 
            // Complement, inverse and gray take no argument, so their payloads are not read.
            ctx.addColorOperation(ColorOperationFactory.createComplement());
        } else if(transform.getObject().name.compareTo("inv") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createInverse());
        } else if(transform.getObject().name.compareTo("gray") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createGray());
        } else if(transform.getObject().name.compareTo("alphaOff") == 0) {
            // alphaOff's payload is read as a signed fixed percentage and alphaMod's as a positive
            // percentage, unlike the positive fixed percentage used by tint, shade and alpha.
            ctx.addAlphaOperation(ColorOperationFactory.createAlphaOffset(((DrawingMLCTFixedPercentage)transform.getObject().object).getVal().value.getFraction()));
        } else if(transform.getObject().name.compareTo("alphaMod") == 0) {
            ctx.addAlphaOperation(ColorOperationFactory.createAlphaModulation(((DrawingMLCTPositivePercentage)transform.getObject().object).getVal().value.getFraction()));
        } else if(transform.getObject().name.compareTo("hue") == 0) {
            // The angle in degrees is narrowed to float; hue reads a positive fixed angle, whereas
            // hueOff below reads a general angle whose getVal is used directly.
            ctx.addColorOperation(ColorOperationFactory.createHue((float) ((DrawingMLCTPositiveFixedAngle)transform.getObject().object).getVal().value.getDegrees()));
        } else if(transform.getObject().name.compareTo("hueOff") == 0) { 
            ctx.addColorOperation(ColorOperationFactory.createHueOffset((float) ((DrawingMLCTAngle)transform.getObject().object).getVal().getDegrees()));
        } else if(transform.getObject().name.compareTo("hueMod") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createHueModulation(((DrawingMLCTPositivePercentage)transform.getObject().object).getVal().value.getFraction()));
        } else if(transform.getObject().name.compareTo("sat") == 0) {
            // From here down to blueMod, every payload is read as a DrawingMLCTPercentage whose
            // getVal is used directly as the fraction.
            ctx.addColorOperation(ColorOperationFactory.createSaturation(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("satOff") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createSaturationOffset(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("satMod") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createSaturationModulation(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("lum") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createLuminance(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("lumOff") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createLuminanceOffset(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("lumMod") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createLuminanceModulation(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("red") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createRed(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("redOff") == 0) { 
            ctx.addColorOperation(ColorOperationFactory.createRedOffset(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("redMod") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createRedModulation(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("green") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createGreen(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("greenOff") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createGreenOffset(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("greenMod") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createGreenModulation(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("blue") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createBlue(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("blueOff") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createBlueOffset(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("blueMod") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createBlueModulation(((DrawingMLCTPercentage)transform.getObject().object).getVal().getFraction()));
        } else if(transform.getObject().name.compareTo("gamma") == 0) {
            // Gamma and inverse gamma take no argument.
            ctx.addColorOperation(ColorOperationFactory.createGamma());
        } else if(transform.getObject().name.compareTo("invGamma") == 0) {
            ctx.addColorOperation(ColorOperationFactory.createInverseGamma());
        }
        // The same context passed in is returned, which lets callers reassign it in their loops.
        return ctx;
    }
    
    /**
     * Creates the image indices.
     *
     * @param subject the subject
     * @return the array list
     */
    public static ArrayList createImageIndices(DrawingMLFormatContext subject) {
        
        // Untyped list of the image indices found, in the order they were collected: background
        // fills first, then regular fills.
        ArrayList imageIndex = new ArrayList();
        FillFormatContext fill;
        
        // Queries background fill formats 1, 2 and 3 (i + 1); fills that are absent or have no
        // image index are skipped, and duplicates are kept.
        for(int i = 0; i < 3; i++) {
            fill = subject.getBackgroundFillFormat(i+1);
            if(fill != null && fill.imageIndex != null) {
               imageIndex.add(fill.imageIndex);
            }
        }
        // Loop runs i = 1000 to 1002, so with i + 1 it queries fill formats 1001, 1002 and 1003.
        for(int i = 1000; i < 1003; i++) {
            fill = subject.getFillFormat(i+1);
            if(fill != null && fill.imageIndex != null) {
                imageIndex.add(fill.imageIndex);
            }
        }
        return imageIndex;
    }
    
    /**
     * Gets the supplemental typeface.
     *
     * @param script the script
     * @return the supplemental typeface
     */
    public static String getSupplementalTypeface(String script) {
        
        // Built on the first call and stored in the static field; later calls reuse the same
        // collection.
        if(fontCollection == null) {
            fontCollection = createDefaultFontCollection();
        }
        
        // Looks the script code up in the collection's fonts; a script with no entry gives the
        // empty string instead of null.
        DrawingMLCTSupplementalFont font = (DrawingMLCTSupplementalFont) fontCollection.fonts.get(script);
        return font != null ? font.typeface : "";
    }
    
    /**
     * Creates the default font collection.
     *
     * @return the DrawingML ct font collection
     */
    public static DrawingMLCTFontCollection createDefaultFontCollection() {
        
        // Each call builds a new collection; only the latin typeface gets a name, while the east
        // Asian and complex script fonts get empty typefaces.
        DrawingMLCTFontCollection fc = new DrawingMLCTFontCollection();
        
        DrawingMLCTTextFont f = new DrawingMLCTTextFont();
        f.typeface = "Arial";
        fc.latin = f;
        
        f = new DrawingMLCTTextFont();
        f.typeface = "";
        fc.ea = f;
        
        f = new DrawingMLCTTextFont();
        f.typeface = "";
        fc.cs = f;
        
        // Twenty-nine supplemental entries follow, each pairing a four-letter script code with a
        // typeface through createSupplementalFont; getSupplementalTypeface looks them up by that
        // code.
        fc.addSupplementalFont(createSupplementalFont("Jpan", "\uFF2D\uFF33 \uFF30\u30B4\u30B7\u30C3\u30AF")); // Japanese
        fc.addSupplementalFont(createSupplementalFont("Hang", "\uAD74\uB9BC")); // Korean
        fc.addSupplementalFont(createSupplementalFont("Hans", "\u5B8B\u4F53")); // Simplified Chinese
        fc.addSupplementalFont(createSupplementalFont("Hant", "\u65B0\u7D30\u660E\u9AD4")); // Traditional Chinese
        fc.addSupplementalFont(createSupplementalFont("Arab", "Times New Roman"));
        fc.addSupplementalFont(createSupplementalFont("Hebr", "Times New Roman"));
        fc.addSupplementalFont(createSupplementalFont("Thai", "Angsana New"));
        fc.addSupplementalFont(createSupplementalFont("Ethi", "Nyala"));
        fc.addSupplementalFont(createSupplementalFont("Beng", "Vrinda"));
        fc.addSupplementalFont(createSupplementalFont("Gujr", "Shruti"));
        fc.addSupplementalFont(createSupplementalFont("Khmr", "MoolBoran"));
        fc.addSupplementalFont(createSupplementalFont("Knda", "Tunga"));
        fc.addSupplementalFont(createSupplementalFont("Guru", "Raavi"));
        fc.addSupplementalFont(createSupplementalFont("Cans", "Euphemia"));
        fc.addSupplementalFont(createSupplementalFont("Cher", "Plantagenet Cherokee"));
        fc.addSupplementalFont(createSupplementalFont("Yiii", "Microsoft Yi Baiti"));
        fc.addSupplementalFont(createSupplementalFont("Tibt", "Microsoft Himalaya"));
        fc.addSupplementalFont(createSupplementalFont("Thaa", "MV Boli"));
        fc.addSupplementalFont(createSupplementalFont("Deva", "Mangal"));
        fc.addSupplementalFont(createSupplementalFont("Telu", "Gautami"));
        fc.addSupplementalFont(createSupplementalFont("Taml", "Latha"));
        fc.addSupplementalFont(createSupplementalFont("Syrc", "Estrangelo Edessa"));
        fc.addSupplementalFont(createSupplementalFont("Orya", "Kalinga"));
        fc.addSupplementalFont(createSupplementalFont("Mlym", "Kartika"));
        fc.addSupplementalFont(createSupplementalFont("Laoo", "DokChampa"));
        fc.addSupplementalFont(createSupplementalFont("Sinh", "Iskoola Pota"));
        fc.addSupplementalFont(createSupplementalFont("Mong", "Mongolian Baiti"));
        fc.addSupplementalFont(createSupplementalFont("Viet", "Times New Roman"));
        fc.addSupplementalFont(createSupplementalFont("Uigh", "Microsoft Uighur"));
        
        return fc;
    }
    
    /**
     * Create supplemental font.
     *
     * @param script the script
     * @param typeface the typeface
     * @return the DrawingML ct supplemental font
     */
    private static DrawingMLCTSupplementalFont createSupplementalFont(String script, String typeface) {
        // Plain holder that pairs a script code with a typeface; no check is made on either
        // string.
        DrawingMLCTSupplementalFont font = new DrawingMLCTSupplementalFont();
        font.script = script;
        font.typeface = typeface;
        return font;
    }
    
    /**
     * Creates the default line properties.
     *
     * @param width the width
     * @return the DrawingML ct line properties
     */
    public static DrawingMLCTLineProperties createDefaultLineProperties(int width) {
        
        // Sets the DrawingML enumeration values for a flat cap, single compound line and centered
        // alignment.
        DrawingMLCTLineProperties lp = new DrawingMLCTLineProperties();
        
        lp.cap = "flat";
        lp.cmpd = "sng";
        lp.algn = "ctr";
        DrawingMLSTLineWidth lw = new DrawingMLSTLineWidth();
        DrawingMLSTCoordinate32 c = new DrawingMLSTCoordinate32();
        // The width is stored unchanged in a 32-bit coordinate wrapped by the line width type; no
        // range check is made here.
        c.value = width;
        lw.value = c;
        lp.w = lw;
        
        DrawingMLEGLineFillProperties lfp = new DrawingMLEGLineFillProperties();
        DrawingMLCTSolidColorFillProperties scf = new DrawingMLCTSolidColorFillProperties();
        DrawingMLEGColorChoice cc = new DrawingMLEGColorChoice();
        DrawingMLCTSchemeColor sc = new DrawingMLCTSchemeColor();
        // phClr is the DrawingML placeholder color, filled in from the referencing style;
        // createColorContext leaves the base color unset for this name.
        sc.val = "phClr";
        cc.object = sc;
        scf._EG_ColorChoice = cc;
        
        lfp.setSolidFill(scf);
        lp._EG_LineFillProperties = lfp;
        
        DrawingMLEGLineDashProperties ldp = new DrawingMLEGLineDashProperties();
        DrawingMLCTPresetLineDashProperties dpp = new DrawingMLCTPresetLineDashProperties();
        // Preset dash value for an unbroken line.
        dpp.val = "solid";
        ldp.object = dpp;
        lp._EG_LineDashProperties = ldp;
        
        return lp;
    }
    
    /**
     * Creates the default effect style.
     *
     * @return the DrawingML ct effect style item
     */
    public static DrawingMLCTEffectStyleItem createDefaultEffectStyle() {
        
        DrawingMLCTEffectStyleItem effectStyle = new DrawingMLCTEffectStyleItem();
        DrawingMLEGEffectProperties ep = new DrawingMLEGEffectProperties();
        DrawingMLCTEffectList el = new DrawingMLCTEffectList();
        DrawingMLCTOuterShadowEffect os = new DrawingMLCTOuterShadowEffect();
        
        DrawingMLSTPositiveCoordinate blurRad = new DrawingMLSTPositiveCoordinate();
        // Blur radius and distance are DrawingML positive coordinates, stored as long raw values.
        blurRad.value = 40000L;
        os.blurRad = blurRad;
        DrawingMLSTPositiveCoordinate dist = new DrawingMLSTPositiveCoordinate();
        dist.value = 23000L;
        os.dist = dist;
        DrawingMLSTPositiveFixedAngle dir = new DrawingMLSTPositiveFixedAngle();
        // DrawingML angles are in 60000ths of a degree, so 5400000 / 60000 = 90 degrees.
        dir.setRawValue(Integer.valueOf(5400000));
        os.dir = dir;
        os.rotWithShape = false;
        
        DrawingMLEGColorChoice cc = new DrawingMLEGColorChoice();
        DrawingMLCTSRgbColor srgb = new DrawingMLCTSRgbColor();
        DrawingMLSTHexBinary3 hb = new DrawingMLSTHexBinary3();
        // Hex value 0 gives a black shadow color, which the alpha transform then makes partly
        // transparent.
        hb.setIntValue(0);
        srgb.val = hb;
        DrawingMLEGColorTransform ct = new DrawingMLEGColorTransform();
        DrawingMLCTPositiveFixedPercentage alpha = new DrawingMLCTPositiveFixedPercentage();
        // In DrawingML thousandths of a percent, 35000 means 35% alpha; createColorContext would
        // turn this into an alpha operation.
        alpha.val = createPositiveFixedPercentage(35000);
        ct.setAlpha(alpha);
        srgb.addColorTransform(ct);
        cc.object = srgb;
        os._EG_ColorChoice = cc;
        
        // The shadow is the only effect in the list, and the list is the effect properties' chosen
        // object.
        el.outerShdw = os;
        ep.object = el;
        
        effectStyle._EG_EffectProperties = ep;
        
        return effectStyle;
    }
    
    /**
     * Creates the path shade properties.
     *
     * @param braw the braw
     * @param traw the traw
     * @param t the t
     * @param r the r
     * @param b the b
     * @return the DrawingML EG shade properties
     */
    public static DrawingMLEGShadeProperties createPathShadeProperties(int braw, int traw, int t, int r, int b) {
        
        DrawingMLEGShadeProperties sp = new DrawingMLEGShadeProperties();
        DrawingMLCTPathShadeProperties ps = new DrawingMLCTPathShadeProperties();
        // Path kind is set as the integer 1 on the path shade properties.
        ps.path = 1;
        DrawingMLCTRelativeRect rect = new DrawingMLCTRelativeRect();
        DrawingMLSTPercentage rb = new DrawingMLSTPercentage();
        // Top and bottom of the fill-to rectangle come from t and b as given, while left and right
        // are both fixed at 50000, that is 50% in DrawingML thousandths of a percent.
        rb.value = b;
        rect.b = rb;
        DrawingMLSTPercentage rl = new DrawingMLSTPercentage();
        rl.value = 50000;
        rect.l = rl;
        DrawingMLSTPercentage rr = new DrawingMLSTPercentage();
        rr.value = 50000;
        rect.r = rr;
        DrawingMLSTPercentage rt = new DrawingMLSTPercentage();
        rt.value = t;
        rect.t = rt;
        ps.fillToRect = rect;
        sp.object = ps;
        
        return sp;
    }
    
    /**
     * Creates the linear shade properties.
     *
     * @param mnt the mnt
     * @param scaled whether the shading is scaled
     * @return the DrawingML EG shade properties
     */
    public static DrawingMLEGShadeProperties createLinearShadeProperties(int mnt, boolean scaled) {
        
        DrawingMLEGShadeProperties sp = new DrawingMLEGShadeProperties();
        DrawingMLCTLinearShadeProperties lsp = new DrawingMLCTLinearShadeProperties();
        
        DrawingMLSTPositiveFixedAngle ang = new DrawingMLSTPositiveFixedAngle();
        // 16200000 / 60000 = 270 degrees for the gradient angle.
        ang.setRawValue(Integer.valueOf(16200000));
        lsp.ang = ang;
        // The scaled flag is passed through unchanged.
        lsp.scaled = scaled;
        
        sp.object = lsp;
        
        return sp;
    }
    
    /**
     * Creates a tint transform.
     *
     * @param p the p
     * @return the DrawingML EG color transform
     */
    public static DrawingMLEGColorTransform createFixedPercentTransform(int p) {
        // Builds a transform whose single entry is a tint of p, stored raw; for example p = 75000
        // means 75% in DrawingML thousandths of a percent, and applyColorTransform reads it back
        // as a tint operation.
        DrawingMLEGColorTransform item = new DrawingMLEGColorTransform();
        DrawingMLCTPositiveFixedPercentage tint = new DrawingMLCTPositiveFixedPercentage();
        tint.val = createPositiveFixedPercentage(p);
        item.setTint(tint);
        return item;
    }
    
    /**
     * Creates a shade transform.
     *
     * @param p the p
     * @return the DrawingML EG color transform
     */
    public static DrawingMLEGColorTransform createAlphaTransform(int p) {
        // Builds a transform whose single entry is a shade of p; the local variable named tint is
        // the payload given to setShade.
        DrawingMLEGColorTransform item = new DrawingMLEGColorTransform();
        DrawingMLCTPositiveFixedPercentage tint = new DrawingMLCTPositiveFixedPercentage();
        tint.val = createPositiveFixedPercentage(p);
        item.setShade(tint);
        return item;
    }
    
    /**
     * Creates a saturation modulation transform.
     *
     * @param p the p
     * @return the DrawingML EG color transform
     */
    public static DrawingMLEGColorTransform createPercentTransform(int p) {
    	// Builds a transform whose single entry is a saturation modulation of p, stored as a plain
    	// percentage without the fixed-percentage wrapper.
    	DrawingMLEGColorTransform item = new DrawingMLEGColorTransform();
        DrawingMLCTPercentage satMod = new DrawingMLCTPercentage();
        DrawingMLSTPercentage satModVal = new DrawingMLSTPercentage();
        satModVal.value = p;
        satMod.val = satModVal;
        item.setSatMod(satMod);
        return item;
    }
    
    /**
     * Creates the positive fixed percentage.
     *
     * @param p the p
     * @return the DrawingML ST positive fixed percentage
     */
    public static DrawingMLSTPositiveFixedPercentage createPositiveFixedPercentage(int p) {
        // Wraps p unchanged in a percentage value inside the positive fixed percentage; no range
        // check is made, so callers must pass a value suited to the target.
        DrawingMLSTPositiveFixedPercentage tint = new DrawingMLSTPositiveFixedPercentage();
        DrawingMLSTPercentage val = new DrawingMLSTPercentage();
        val.value = p;
        tint.value = val;
        return tint;
    }

    /**
     * The ids of the pictures the fills of a theme use; none for a theme that keeps no list.
     */
    public static int[] getPictureIds(DrawingMLFormatContext theme) {
        // A context that is not a PictureRelations yields an empty array rather than null.
        if (!(theme instanceof PictureRelations)) {
            return new int[0];
        }
        // Each element must be a Number or a ClassCastException is thrown; values are unboxed with
        // intValue, so a list holding 3 and 7 gives the array {3, 7}.
        java.util.List indices = ((PictureRelations) theme).getImageIndices();
        int[] ids = new int[indices.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Number) indices.get(i)).intValue();
        }
        return ids;
    }
}
