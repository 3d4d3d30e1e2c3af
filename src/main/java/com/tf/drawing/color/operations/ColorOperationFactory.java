/*
 * Builds each DrawingML color transform as a GroupColorOperation. The set, mod and off helpers and
 * the tint, shade, inverse and gray builders fill entries of a ColorTransform matrix. Hue,
 * saturation, luminance and gamma changes use the nested Hsl operation, which converts to HSL and
 * back. The group helper pairs each operation with a clamp. No state is kept: each call returns
 * new objects, and the paired names (createAlphaMod, createLumOff and the like) only delegate.
 */
package com.tf.drawing.color.operations;

import com.tf.drawing.color.operations.GroupColorOperation.ColorOperationConstants;

import java.io.Serializable;

/**
 * Makes the color operations of DrawingML color transforms. Each comes as a group of its type
 * holding the operation and a limit that keeps the color in range. Fractions are 0 to 1 (1 is
 * 100 percent), angles in degrees. Components are changed as given, in sRGB.
 */
public final class ColorOperationFactory {

	private ColorOperationFactory() {
	}

	/**
	 * Each call builds a fresh group holding the given operation and then a fresh clamp, so
	 * returned groups do not share a clamp.
	 */
	private static GroupColorOperation group(ColorOperationConstants type, IColorOperation op) {
		GroupColorOperation g = new GroupColorOperation(type);
		g.addOperation(op);
		g.addOperation(new ApplyColorLimit());
		return g;
	}

	/** Sets component i (0 red, 1 green, 2 blue, 3 alpha) to the value. */
	private static GroupColorOperation set(ColorOperationConstants type, int i, float value) {
		ColorTransform t = new ColorTransform();
		// Zeroing the diagonal drops the old component, and column 4 supplies the value as a
		// constant; with value 0.5, a red of 0.8 becomes 0.5.
		t.setMatrixEntry(i, i, 0f);
		t.setMatrixEntry(i, 4, value);
		return group(type, t);
	}

	/** Multiplies component i by the value. */
	private static GroupColorOperation mod(ColorOperationConstants type, int i, float value) {
		ColorTransform t = new ColorTransform();
		// Only the diagonal entry changes, so value 0.5 turns an alpha of 0.8 into 0.4.
		t.setMatrixEntry(i, i, value);
		return group(type, t);
	}

	/** Adds the value to component i. */
	private static GroupColorOperation off(ColorOperationConstants type, int i, float value) {
		ColorTransform t = new ColorTransform();
		// Column 4 is the constant term, so value -0.2 turns a component of 0.7 into 0.5; the
		// clamp in the group keeps anything below 0 at 0.
		t.setMatrixEntry(i, 4, value);
		return group(type, t);
	}

	public static GroupColorOperation createAlpha(float value) {
		return set(ColorOperationConstants.AlphaSet, 3, value);
	}

	public static GroupColorOperation createAlphaOperation(float value) {
		return createAlpha(value);
	}

	public static GroupColorOperation createAlphaModulation(float value) {
		return mod(ColorOperationConstants.AlphaMod, 3, value);
	}

	public static GroupColorOperation createAlphaMod(float value) {
		return createAlphaModulation(value);
	}

	public static GroupColorOperation createAlphaOffset(float value) {
		return off(ColorOperationConstants.AlphaOff, 3, value);
	}

	public static GroupColorOperation createRed(float value) {
		return set(ColorOperationConstants.RedSet, 0, value);
	}

	public static GroupColorOperation createRedModulation(float value) {
		return mod(ColorOperationConstants.RedMod, 0, value);
	}

	public static GroupColorOperation createRedOffset(float value) {
		return off(ColorOperationConstants.RedOff, 0, value);
	}

	public static GroupColorOperation createGreen(float value) {
		return set(ColorOperationConstants.GreenSet, 1, value);
	}

	public static GroupColorOperation createGreenModulation(float value) {
		return mod(ColorOperationConstants.GreenMod, 1, value);
	}

	public static GroupColorOperation createGreenOffset(float value) {
		return off(ColorOperationConstants.GreenOff, 1, value);
	}

	public static GroupColorOperation createBlue(float value) {
		return set(ColorOperationConstants.BlueSet, 2, value);
	}

	public static GroupColorOperation createBlueModulation(float value) {
		return mod(ColorOperationConstants.BlueMod, 2, value);
	}

	public static GroupColorOperation createBlueOffset(float value) {
		return off(ColorOperationConstants.BlueOff, 2, value);
	}

	/** Keeps the fraction of the color and mixes in white for the rest. */
	public static GroupColorOperation createTint(float value) {
		ColorTransform t = new ColorTransform();
		// Only rows 0 to 2 change, so alpha passes through. Value 0.4 turns red 0.5 into 0.5 × 0.4
		// + 0.6 = 0.8, and value 1 leaves the color as it is.
		for (int i = 0; i < 3; i++) {
			t.setMatrixEntry(i, 4, 1f - value);
			t.setMatrixEntry(i, i, value);
		}
		return group(ColorOperationConstants.Tint, t);
	}

	/** A lighter color: the tint of the fraction. */
	public static GroupColorOperation create(float value) {
		return createTint(value);
	}

	/** Keeps the fraction of the color and mixes in black for the rest. */
	public static GroupColorOperation createShade(float value) {
		ColorTransform t = new ColorTransform();
		// No constant is added, so value 0.4 turns red 0.5 into 0.2 and value 0 gives black; alpha
		// is kept.
		for (int i = 0; i < 3; i++) {
			t.setMatrixEntry(i, i, value);
		}
		return group(ColorOperationConstants.Shade, t);
	}

	public static GroupColorOperation createInverse() {
		ColorTransform t = new ColorTransform();
		// Each color row becomes 1 minus its component, so red 0.3 becomes 0.7; alpha is kept.
		for (int i = 0; i < 3; i++) {
			t.setMatrixEntry(i, i, -1f);
			t.setMatrixEntry(i, 4, 1f);
		}
		return group(ColorOperationConstants.Inverse, t);
	}

	/** The gray of the same luminance. */
	public static GroupColorOperation createGray() {
		ColorTransform t = new ColorTransform();
		// Each color row gets the same three weights, which sum to 1, and they overwrite the
		// diagonal; pure red (1, 0, 0) becomes 0.299 in all three components.
		for (int i = 0; i < 3; i++) {
			t.setMatrixEntry(i, 0, 0.299f);
			t.setMatrixEntry(i, 1, 0.587f);
			t.setMatrixEntry(i, 2, 0.114f);
		}
		return group(ColorOperationConstants.GrayScale, t);
	}

	public static GroupColorOperation createHue(float degrees) {
		return group(ColorOperationConstants.HueSet, new Hsl(Hsl.HUE_SET, degrees));
	}

	public static GroupColorOperation createHueModulation(float value) {
		return group(ColorOperationConstants.HueMod, new Hsl(Hsl.HUE_MOD, value));
	}

	public static GroupColorOperation createHueOffset(float degrees) {
		return group(ColorOperationConstants.HueOff, new Hsl(Hsl.HUE_OFF, degrees));
	}

	/** The opposite hue. */
	public static GroupColorOperation createComplement() {
		// A half turn of the hue: 30 degrees becomes 210.
		return group(ColorOperationConstants.Complement, new Hsl(Hsl.HUE_OFF, 180f));
	}

	public static GroupColorOperation createSaturation(float value) {
		return group(ColorOperationConstants.SatSet, new Hsl(Hsl.SAT_SET, value));
	}

	public static GroupColorOperation createSaturationModulation(float value) {
		return group(ColorOperationConstants.SatMod, new Hsl(Hsl.SAT_MOD, value));
	}

	public static GroupColorOperation createSaturationOffset(float value) {
		return group(ColorOperationConstants.SatOff, new Hsl(Hsl.SAT_OFF, value));
	}

	public static GroupColorOperation createLuminance(float value) {
		return group(ColorOperationConstants.LumSet, new Hsl(Hsl.LUM_SET, value));
	}

	public static GroupColorOperation createLuminanceModulation(float value) {
		return group(ColorOperationConstants.LumMod, new Hsl(Hsl.LUM_MOD, value));
	}

	public static GroupColorOperation createLumMod(float value) {
		return createLuminanceModulation(value);
	}

	public static GroupColorOperation createLuminanceOffset(float value) {
		return group(ColorOperationConstants.LumOff, new Hsl(Hsl.LUM_OFF, value));
	}

	public static GroupColorOperation createLumOff(float value) {
		return createLuminanceOffset(value);
	}

	/** From linear to sRGB values. */
	public static GroupColorOperation createGamma() {
		// The gamma kinds never read the value; 0 only fills the constructor.
		return group(ColorOperationConstants.Gamma, new Hsl(Hsl.GAMMA, 0f));
	}

	/** From sRGB to linear values. */
	public static GroupColorOperation createInverseGamma() {
		return group(ColorOperationConstants.InvGamma, new Hsl(Hsl.INV_GAMMA, 0f));
	}

	/**
	 * The operations that are not linear on the components: on hue, saturation and luminance
	 * (HSL), and the gamma curves.
	 */
	static final class Hsl implements IColorOperation, Serializable {
		private static final long serialVersionUID = 2270017592211047434L;

		/**
		 * Kinds ending in SET replace a component, MOD multiply it and OFF add to it. Hue values
		 * are in degrees, saturation and luminance values are fractions.
		 */
		static final int HUE_SET = 0, HUE_MOD = 1, HUE_OFF = 2, SAT_SET = 3, SAT_MOD = 4, SAT_OFF = 5,
				LUM_SET = 6, LUM_MOD = 7, LUM_OFF = 8, GAMMA = 9, INV_GAMMA = 10;

		private final int kind;
		private final float value;

		Hsl(int kind, float value) {
			this.kind = kind;
			this.value = value;
		}

		/**
		 * The sRGB decoding curve, linear below the threshold: 0.5 becomes about 0.214.
		 */
		private static float toLinear(float c) {
			return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4);
		}

		/**
		 * The sRGB encoding curve, the inverse of toLinear: 0.5 becomes about 0.735.
		 */
		private static float toSrgb(float c) {
			return c <= 0.0031308f ? c * 12.92f : (float) (1.055 * Math.pow(c, 1 / 2.4) - 0.055);
		}

		@Override
		public void applyTo(ColorSink c) {
			// The gamma kinds change red, green and blue only and return before the HSL round
			// trip; neither path touches alpha.
			if (kind == GAMMA || kind == INV_GAMMA) {
				boolean g = kind == GAMMA;
				c.red = g ? toSrgb(c.red) : toLinear(c.red);
				c.green = g ? toSrgb(c.green) : toLinear(c.green);
				c.blue = g ? toSrgb(c.blue) : toLinear(c.blue);
				return;
			}
			// RGB to HSL. For (1, 0.5, 0), max is 1 and min is 0, giving l = 0.5, d = 1 and s = 1;
			// red is largest, so h = 0.5 × 60 = 30 degrees.
			float max = Math.max(c.red, Math.max(c.green, c.blue));
			float min = Math.min(c.red, Math.min(c.green, c.blue));
			float l = (max + min) / 2f;
			float h = 0, s = 0;
			float d = max - min;
			// When max equals min the color is gray and h and s stay 0, so a hue change alone
			// leaves a gray unchanged through the s == 0 branch below.
			if (d > 0) {
				s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
				if (max == c.red) h = (c.green - c.blue) / d + (c.green < c.blue ? 6 : 0);
				else if (max == c.green) h = (c.blue - c.red) / d + 2;
				else h = (c.red - c.green) / d + 4;
				h *= 60f;
			}
			switch (kind) {
			case HUE_SET: h = value; break;
			case HUE_MOD: h *= value; break;
			case HUE_OFF: h += value; break;
			case SAT_SET: s = value; break;
			case SAT_MOD: s *= value; break;
			case SAT_OFF: s += value; break;
			case LUM_SET: l = value; break;
			case LUM_MOD: l *= value; break;
			case LUM_OFF: l += value; break;
			default: break;
			}
			// Java's % keeps the sign, so 360 is added before the second %: -30 degrees becomes
			// 330, then 330 / 360 ≈ 0.917 of a turn. Saturation and luminance are clamped, not
			// wrapped.
			h = ((h % 360f) + 360f) % 360f / 360f;
			s = Math.max(0f, Math.min(1f, s));
			l = Math.max(0f, Math.min(1f, l));
			if (s == 0) {
				c.red = c.green = c.blue = l;
				return;
			}
			// Back from HSL: h = 30/360, s = 1 and l = 0.5 give q = 1 and p = 0. The three hue()
			// calls, a third of a turn apart, return (1, 0.5, 0).
			float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
			float p = 2 * l - q;
			c.red = hue(p, q, h + 1f / 3f);
			c.green = hue(p, q, h);
			c.blue = hue(p, q, h - 1f / 3f);
		}

		/**
		 * Wraps t into 0..1 once, then reads a piecewise curve. It rises from p to q over the
		 * first sixth, holds q up to one half, falls back to p by two thirds, and stays at p after
		 * that.
		 */
		private static float hue(float p, float q, float t) {
			if (t < 0) t += 1;
			if (t > 1) t -= 1;
			if (t < 1f / 6f) return p + (q - p) * 6 * t;
			if (t < 0.5f) return q;
			if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6;
			return p;
		}

		@Override
		public IColorOperation copy() {
			return new Hsl(kind, value);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Hsl && ((Hsl) obj).kind == kind && ((Hsl) obj).value == value;
		}

		@Override
		public int hashCode() {
			return kind * 31 + Float.floatToIntBits(value);
		}
	}
}
