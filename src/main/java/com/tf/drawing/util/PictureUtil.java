/*
 * Builds the TFImageProperties a picture shape is drawn with, and checks picture bytes for
 * transparency. getImageProperties starts from the object getReflectionEffectProperties returns
 * and layers crop, brightness, contrast, grayscale, duotone, soft-edge, glow and inner-shadow
 * settings onto it, converting values through EffectConverter and UnitConverter. isTransparent
 * reads only the raw picture bytes and needs no shape.
 */
package com.tf.drawing.util;

import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;

/**
 * Picture helpers: the properties a picture is shown with, and whether it is transparent. The
 * protected constructor stops direct instantiation.
 */
public class PictureUtil extends zenrefen.jni.ZenrefenStub {
	protected PictureUtil() {} // cannot be instantiated.
	public static TFImageProperties getImageProperties(IShape shape) {
		// The reflection fields are filled first on a fresh object; later steps write other fields
		// of the same object, so the reflection settings are kept.
		TFImageProperties p = getReflectionEffectProperties(shape);
		com.tf.drawing.BlipFormat blip = shape.getBlipFormat();
		com.tf.drawing.RatioBounds crop = blip.getCropBounds();
		// Crop ratios are copied unchanged: left and top go to the upper rates, right and bottom
		// to the lower rates.
		p.upperXRate = crop.left;
		p.upperYRate = crop.top;
		p.lowerXRate = crop.right;
		p.lowerYRate = crop.bottom;
		if (blip.isDefined_DoubleProperty(com.tf.drawing.BlipFormat.BRIGHTNESS)) {
			p.brightnessEffect = EffectConverter.fractionToAlpha(blip.getDoubleProperty(com.tf.drawing.BlipFormat.BRIGHTNESS));
		}
		if (blip.isDefined_DoubleProperty(com.tf.drawing.BlipFormat.CONTRAST)) {
			p.contrastEffect = EffectConverter.percentToFraction(blip.getDoubleProperty(com.tf.drawing.BlipFormat.CONTRAST));
		}
		if (blip.getBooleanProperty(com.tf.drawing.BlipFormat.GRAYSCALE)) {
			// Only whether a bilevel threshold is defined matters here, not its value: with one
			// the picture is black and white, without one it is gray.
			if (blip.isDefined_DoubleProperty(com.tf.drawing.BlipFormat.BILEVEL_THRESHOLD)) p.blackAndWhite = true;
			else p.grayEffect = true;
		}
		if (blip.isDefined_ObjectProperty(com.tf.drawing.BlipFormat.TRANSPARENT_COLOR)) {
			p.dstColor = blip.getTransparentColor();
		}
		if (blip.isDefined_ObjectProperty(com.tf.drawing.BlipFormat.DUOTONE)) {
			// Both index 0 and index 1 are read, so a defined duotone needs at least two colours.
			com.tf.drawing.MSOColor[] duotone = blip.getDuotoneColors();
			p.duotoneEffect = true;
			p.duotoneColor = duotone[0].toColor(shape);
			p.duotoneSecondColor = duotone[1].toColor(shape);
		}
		com.tf.drawing.SoftEdgesFormat soft = shape.getSoftEdgesFormat();
		if (soft.getBooleanProperty(com.tf.drawing.SoftEdgesFormat.ENABLED)) {
			p.softEdged = true;
			p.softedgeRadius = UnitConverter.emuToPoints(soft.getSoftEdgesRadius());
		}
		com.tf.drawing.GlowFormat glow = shape.getGlowFormat();
		if (glow.getBooleanProperty(com.tf.drawing.GlowFormat.ENABLED)) {
			p.glowed = true;
			p.glowRadius = UnitConverter.emuToPoints(glow.getGlowRadius());
			// Opacity becomes a 0 to 255 alpha, truncated by the cast; for example, opacity 0.5
			// gives 127.
			p.glowColor = glow.getColor().toColor(shape, (int) (255 * glow.getOpacity()));
		}
		com.tf.drawing.InnerShadowFormat inner = shape.getInnerShadowFormat();
		if (inner.getBooleanProperty(com.tf.drawing.InnerShadowFormat.ENABLED)) {
			p.innerShadow = true;
			p.innerShadowColor = inner.getColor().toColor(shape, (int) (255 * inner.getOpacity()));
			p.innerShadowRadius = UnitConverter.emuToPoints(inner.getInnerShadowRadius());
			// The angle is divided by 60000, the number of stored units per degree, so 5400000
			// becomes 90.
			p.innerShadowDirection = inner.getInnerShadowDirection() / 60000;
			p.innerShadowDistance = UnitConverter.emuToPoints(inner.getInnerShadowDistance());
		}
		return p;
	}
	/**
	 * Maps an alignment string to its int code, as {@link EffectConverter#parseAnchorPosition} does.
	 */
	public static int getReflectionAlignment(java.lang.String alignment) {
		return EffectConverter.parseAnchorPosition(alignment);
	}
	/**
	 * Reads the reflection-effect image properties for the shape.
	 */
	public static TFImageProperties getReflectionEffectProperties(IShape shape) {
		TFImageProperties p = new TFImageProperties();
		com.tf.drawing.ReflectionFormat r = shape.getReflectionFormat();
		if (r.getBooleanProperty(com.tf.drawing.ReflectionFormat.ENABLED)) {
			p.reflected = true;
			// Fractions are stored in hundred-thousandths; dividing by 100000f turns 50000 into
			// 0.5.
			p.reflectionStartAlpha = r.getReflectionStartAlpha() / 100000f;
			p.reflectionStartPosition = r.getReflectionStartPosition() / 100000f;
			p.reflectionEndAlpha = r.getReflectionEndAlpha() / 100000f;
			p.reflectionEndPosition = r.getReflectionEndPosition() / 100000f;
			p.reflectionDirection = r.getReflectionDirection() / 60000;
			p.reflectionFadeDirection = r.getReflectionFadeDirection() / 60000;
			p.reflectionDistance = UnitConverter.emuToPoints(r.getReflectionDistance());
			p.reflectionRadius = UnitConverter.emuToPoints(r.getReflectionRadius());
			p.reflectionAlignment = getReflectionAlignment(r.getReflectionAlignment());
			p.reflectionHorizontalRatio = r.getReflectionHorizontalRatio() / 100000f;
			p.reflectionVerticalRatio = r.getReflectionVerticalRatio() / 100000f;
			p.reflectionHorizontalSkew = r.getReflectionHorizontalSkew() / 60000;
			p.reflectionVerticalSkew = r.getReflectionVerticalSkew() / 60000;
		}
		return p;
	}

	/**
	 * Whether the picture can show through: a PNG with an alpha channel or a transparent color,
	 * or a GIF with a transparent color.
	 */
	public static boolean isTransparent(TFPicture picture) {
		// A missing picture or missing bytes count as not transparent.
		if (picture == null || picture.binary == null) return false;
		byte[] b = picture.binary.toByteArray();
		// Byte 25 is the IHDR colour type, so at least 26 bytes are needed; types 4 and 6 carry an
		// alpha channel.
		if (picture.type == TFPicture.TYPE_PNG && b.length > 25) {
			int colorType = b[25] & 0xFF;
			if (colorType == 4 || colorType == 6) return true;
			// chunks follow the 8 byte signature: length, type, data, crc
			for (int at = 8; at + 8 <= b.length;) {
				// The chunk length is read big-endian from four bytes.
				int len = ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
				String type = new String(b, at + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
				if ("tRNS".equals(type)) return true;
				// tRNS must come before image data, so meeting IDAT ends the search; a negative
				// length, from the top bit set, also stops it.
				if ("IDAT".equals(type) || len < 0) return false;
				// Each chunk takes 12 bytes beyond its data: length, type and CRC; for example, a
				// 13-byte IHDR at offset 8 moves the scan to 33.
				at += 12 + len;
			}
			return false;
		}
		if (picture.type == TFPicture.TYPE_GIF) {
			// a graphic control extension (0x21 0xF9) with its transparent color flag set
			for (int i = 0; i + 3 < b.length; i++) {
				if ((b[i] & 0xFF) == 0x21 && (b[i + 1] & 0xFF) == 0xF9 && (b[i + 2] & 0xFF) == 4) {
					// The low bit of the packed field is the transparency flag; only the first
					// matching extension is checked.
					return (b[i + 3] & 0x01) != 0;
				}
			}
		}
		return false;
	}
}
