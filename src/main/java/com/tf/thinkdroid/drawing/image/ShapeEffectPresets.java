/*
 * Applies one of a fixed set of numbered effect presets to a drawing shape. Each preset builds
 * fresh format objects for a line, outer or inner shadow, reflection, glow or soft edges, and
 * writes each to the shape only when the shape does not already define an equal one. It then
 * switches off every other effect the preset does not use. One boolean is threaded through the
 * helpers so the caller learns whether anything on the shape changed. Most presets first turn the
 * line off; presets 6, 7, 18, 19 and 20 set a line of their own instead.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;

import java.awt.Color;

/**
 * Holds only static methods and no state, so calls for different shapes do not interact, and every
 * change goes straight to the shape passed in.
 */
public final class ShapeEffectPresets {

  // Applies the numbered effect preset to the shape and switches the effects it does not use off.
  // Returns whether the shape was changed.
  public static boolean applyPreset(IShape shape, int preset) {
    // Stays false as the starting value only for presets that set their own line; every other
    // branch overwrites it with the result of resetLineFormat before anything else runs.
    boolean isDirty = false;

    // Any number other than 1 to 22, including 0 and negative values, falls to the default branch,
    // which turns the line and all five effects off.
    switch (preset) {
    case 1: {
      // The line is turned off first so its change counts toward the result; later steps can only
      // add to the flag and never set it back to false.
      isDirty = resetLineFormat(shape);
      // Preset 1 is an outer shadow with unit scale on both axes, no cross scaling, equal offsets
      // of 76199, origin 0, gray 128,128,128 and alpha 0.4980392156862745.
      OuterShadowFormat osf = new OuterShadowFormat();

      osf.setEnabled(true);
      osf.setRotateWithShape(false);

      osf.setScaleXToX(Double.valueOf(1.0D));
      osf.setScaleYToX(Double.valueOf(0.0D));
      osf.setScaleXToY(Double.valueOf(0.0D));
      osf.setScaleYToY(Double.valueOf(1.0D));

      osf.setOffsetX(76199);
      osf.setOffsetY(76199);
      osf.setOriginX(Double.valueOf(0.0D));
      osf.setOriginY(Double.valueOf(0.0D));

      osf.setAlpha(Double.valueOf(0.4980392156862745D));

      osf.setColor(new MSOColor(new Color(128, 128, 128)));

      // The shape's shadow is compared only when the shape defines one; with none defined, equals
      // stays false and the new shadow is always written. Writing only on a mismatch keeps a
      // repeated call with an equal shadow from reporting a change for this effect.
      boolean equals = false;
      if (shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
        equals = shape.getOuterShadowFormat().equals(osf);
      }
      if (!equals) {
        shape.setOuterShadowFormat(osf);
        // equals is always false inside this block, so this line always raises the flag; it is the
        // shadow's share of the result.
        isDirty |= !equals ? true : false;
      }
      // The clears run after the write and leave out outer shadow, since clearOuterShadow would
      // switch off the shadow just written; each clear can only raise the flag.
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 2: {
      isDirty = resetLineFormat(shape);
      // Preset 2 matches preset 1 except for offsets of -71842 on both axes.
      OuterShadowFormat osf = new OuterShadowFormat();

      osf.setEnabled(true);
      osf.setRotateWithShape(false);

      osf.setScaleXToX(Double.valueOf(1.0D));
      osf.setScaleYToX(Double.valueOf(0.0D));
      osf.setScaleXToY(Double.valueOf(0.0D));
      osf.setScaleYToY(Double.valueOf(1.0D));

      osf.setOffsetX(-71842);
      osf.setOffsetY(-71842);
      osf.setOriginX(Double.valueOf(0.0D));
      osf.setOriginY(Double.valueOf(0.0D));

      osf.setAlpha(Double.valueOf(0.4980392156862745D));

      osf.setColor(new MSOColor(new Color(128, 128, 128)));

      boolean equals = false;
      if (shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
        equals = shape.getOuterShadowFormat().equals(osf);
      }
      if (!equals) {
        shape.setOuterShadowFormat(osf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 3: {
      isDirty = resetLineFormat(shape);
      // Preset 3 is an inner shadow with direction 13500000, blur radius and distance both 152400,
      // color value 0 and alpha 0.4980392156862745; preset 18 builds the same shadow.
      InnerShadowFormat isf = new InnerShadowFormat();
      isf.setEnabled(true);
      isf.setDirection(13500000);
      isf.setBlurRadius(152400L);
      isf.setDistance(152400L);
      isf.setColor(new MSOColor(0));
      isf.setAlpha(0.4980392156862745D);

      boolean equals = false;
      if (shape.isDefined(IShape.INNER_SHADOW_FORMAT)) {
        equals = shape.getInnerShadowFormat().equals(isf);
      }
      if (!equals) {
        shape.setInnerShadowFormat(isf);
        isDirty |= !equals ? true : false;
      }
      // Inner shadow is the effect set here, so it is the one clear left out; clearing it would
      // disable what was just written.
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 4: {
      isDirty = resetLineFormat(shape);
      // Preset 4 is a reflection; preset 5 differs only in distance 152400 instead of 0 and end
      // position 56000 instead of 40000.
      ReflectionFormat rf = new ReflectionFormat();
      rf.setEnabled(true);

      rf.setBlurRadius(Long.valueOf(6350L));
      rf.setAlignment("bl");
      rf.setDirection(Integer.valueOf(5400000));
      rf.setDistance(Long.valueOf(0L));
      rf.setEndPosition(Integer.valueOf(40000));
      rf.setRotateWithShape(false);
      rf.setScaleY(Integer.valueOf(-100000));
      rf.setEndAlpha(Integer.valueOf(300));
      rf.setStartAlpha(Integer.valueOf(50000));

      boolean equals = false;
      if (shape.isDefined(IShape.REFLECTION_FORMAT)) {
        equals = shape.getReflectionFormat().equals(rf);
      }
      if (!equals) {
        shape.setReflectionFormat(rf);
        isDirty |= !equals ? true : false;
      }
      // Reflection is left alone here, and the other four effects are switched off.
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);

      break;
    }
    case 5: {
      isDirty = resetLineFormat(shape);
      ReflectionFormat rf = new ReflectionFormat();
      rf.setEnabled(true);

      rf.setDirection(Integer.valueOf(5400000));
      rf.setRotateWithShape(false);
      rf.setAlignment("bl");
      rf.setDistance(Long.valueOf(152400L));
      rf.setBlurRadius(Long.valueOf(6350L));

      rf.setScaleY(Integer.valueOf(-100000));
      rf.setEndPosition(Integer.valueOf(56000));
      rf.setEndAlpha(Integer.valueOf(300));
      rf.setStartAlpha(Integer.valueOf(50000));

      boolean equals = false;
      if (shape.isDefined(IShape.REFLECTION_FORMAT)) {
        equals = shape.getReflectionFormat().equals(rf);
      }
      if (!equals) {
        shape.setReflectionFormat(rf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      break;
    }
    case 6: {
      // Preset 6 is a line with style 0, color value 0, alpha 1.0 and width 0.75 and no effects;
      // preset 7 is the same with width 1.5.
      LineFormat lineFormat = new LineFormat();

      lineFormat.setEnabled(true);
      lineFormat.setLineStyle(0);
      lineFormat.setColor(new MSOColor(0));
      lineFormat.setAlpha(Double.valueOf(1.0D));
      lineFormat.setWidth(Double.valueOf(0.75D));

      // resetLineFormat is not called in this preset because the line is its own effect, so the
      // line is compared and written like the effects in other presets, and isDirty starts from
      // the false set above.
      boolean equals = false;
      if (shape.isDefined(IShape.LINE_FORMAT)) {
        equals = shape.getLineFormat().equals(lineFormat);
      }

      if (!equals) {
        shape.setLineFormat(lineFormat);
        isDirty |= !equals ? true : false;
      }
      // All five effects are cleared, since this preset uses none of them.
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 7: {
      LineFormat lineFormat = new LineFormat();

      lineFormat.setEnabled(true);
      lineFormat.setLineStyle(0);
      lineFormat.setColor(new MSOColor(0));
      lineFormat.setAlpha(Double.valueOf(1.0D));
      lineFormat.setWidth(Double.valueOf(1.5D));

      boolean equals = false;
      if (shape.isDefined(IShape.LINE_FORMAT)) {
        equals = shape.getLineFormat().equals(lineFormat);
      }

      if (!equals) {
        shape.setLineFormat(lineFormat);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 8: {
      isDirty = resetLineFormat(shape);
      // Preset 8 is an outer shadow of type 2 scaled by 1.0399999618530273 on both axes, with zero
      // offsets, color value 0 and alpha 0.4980392156862745; preset 20 builds a shadow with the
      // same values.
      OuterShadowFormat osf = new OuterShadowFormat();
      osf.setEnabled(true);
      osf.setRotateWithShape(false);

      osf.setType(2);

      osf.setScaleXToX(Double.valueOf(1.0399999618530273D));
      osf.setScaleYToX(Double.valueOf(0.0D));
      osf.setScaleXToY(Double.valueOf(0.0D));
      osf.setScaleYToY(Double.valueOf(1.0399999618530273D));

      osf.setOffsetX(0);
      osf.setOffsetY(0);
      osf.setOriginX(Double.valueOf(0.0D));
      osf.setOriginY(Double.valueOf(0.0D));

      osf.setAlpha(Double.valueOf(0.4980392156862745D));

      osf.setColor(new MSOColor(0));

      boolean equals = false;
      if (shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
        equals = shape.getOuterShadowFormat().equals(osf);
      }
      if (!equals) {
        shape.setOuterShadowFormat(osf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 9: {
      isDirty = resetLineFormat(shape);
      // Presets 9 to 14 build the same glow, radius 254000 and alpha 0.4980392156862745, and
      // differ only in the color.
      GlowFormat gf = new GlowFormat();
      gf.setEnabled(true);
      gf.setRadius(254000L);

      // The color is given as red, green and blue components of a java.awt.Color, here 11, 91,
      // 189.
      gf.setColor(new MSOColor(new Color(11, 91, 189)));
      gf.setAlpha(0.4980392156862745D);

      boolean equals = false;
      if (shape.isDefined(IShape.GLOW_FORMAT)) {
        equals = shape.getGlowFormat().equals(gf);
      }
      if (!equals) {
        shape.setGlowFormat(gf);
        isDirty |= !equals ? true : false;
      }
      // Glow is the one clear skipped, so the glow just written stays on.
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 10: {
      isDirty = resetLineFormat(shape);
      GlowFormat gf = new GlowFormat();
      gf.setEnabled(true);
      gf.setRadius(254000L);

      // Only this color, 243, 38, 38, differs from preset 9.
      gf.setColor(new MSOColor(new Color(243, 38, 38)));
      gf.setAlpha(0.4980392156862745D);

      boolean equals = false;
      if (shape.isDefined(IShape.GLOW_FORMAT)) {
        equals = shape.getGlowFormat().equals(gf);
      }
      if (!equals) {
        shape.setGlowFormat(gf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 11: {
      isDirty = resetLineFormat(shape);
      GlowFormat gf = new GlowFormat();
      gf.setEnabled(true);
      gf.setRadius(254000L);

      gf.setColor(new MSOColor(new Color(255, 201, 0)));
      gf.setAlpha(0.4980392156862745D);

      boolean equals = false;
      if (shape.isDefined(IShape.GLOW_FORMAT)) {
        equals = shape.getGlowFormat().equals(gf);
      }
      if (!equals) {
        shape.setGlowFormat(gf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 12: {
      isDirty = resetLineFormat(shape);
      GlowFormat gf = new GlowFormat();
      gf.setEnabled(true);
      gf.setRadius(254000L);

      gf.setColor(new MSOColor(new Color(105, 193, 17)));
      gf.setAlpha(0.4980392156862745D);

      boolean equals = false;
      if (shape.isDefined(IShape.GLOW_FORMAT)) {
        equals = shape.getGlowFormat().equals(gf);
      }
      if (!equals) {
        shape.setGlowFormat(gf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 13: {
      isDirty = resetLineFormat(shape);
      GlowFormat gf = new GlowFormat();
      gf.setEnabled(true);
      gf.setRadius(254000L);

      gf.setColor(new MSOColor(new Color(18, 162, 180)));
      gf.setAlpha(0.4980392156862745D);

      boolean equals = false;
      if (shape.isDefined(IShape.GLOW_FORMAT)) {
        equals = shape.getGlowFormat().equals(gf);
      }
      if (!equals) {
        shape.setGlowFormat(gf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 14: {
      isDirty = resetLineFormat(shape);
      GlowFormat gf = new GlowFormat();
      gf.setEnabled(true);
      gf.setRadius(254000L);

      gf.setColor(new MSOColor(new Color(246, 43, 184)));
      gf.setAlpha(0.4980392156862745D);

      boolean equals = false;
      if (shape.isDefined(IShape.GLOW_FORMAT)) {
        equals = shape.getGlowFormat().equals(gf);
      }
      if (!equals) {
        shape.setGlowFormat(gf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 15: {
      isDirty = resetLineFormat(shape);
      // Presets 15, 16 and 17 set only soft edges and differ only in radius: 63500, 127000 and
      // 254000; the last two radii recur in presets 21 and 22.
      SoftEdgesFormat sef = new SoftEdgesFormat();
      sef.setEnabled(true);
      sef.setRadius(63500L);

      boolean equals = false;
      if (shape.isDefined(IShape.SOFT_EDGES_FORMAT)) {
        equals = shape.getSoftEdgesFormat().equals(sef);
      }
      if (!equals) {
        shape.setSoftEdgesFormat(sef);
        isDirty |= !equals ? true : false;
      }
      // Soft edges is the effect kept, so the other four are cleared.
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 16: {
      isDirty = resetLineFormat(shape);
      SoftEdgesFormat sef = new SoftEdgesFormat();
      sef.setEnabled(true);
      sef.setRadius(127000L);

      boolean equals = false;
      if (shape.isDefined(IShape.SOFT_EDGES_FORMAT)) {
        equals = shape.getSoftEdgesFormat().equals(sef);
      }
      if (!equals) {
        shape.setSoftEdgesFormat(sef);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 17: {
      isDirty = resetLineFormat(shape);
      SoftEdgesFormat sef = new SoftEdgesFormat();
      sef.setEnabled(true);
      sef.setRadius(254000L);

      boolean equals = false;
      if (shape.isDefined(IShape.SOFT_EDGES_FORMAT)) {
        equals = shape.getSoftEdgesFormat().equals(sef);
      }
      if (!equals) {
        shape.setSoftEdgesFormat(sef);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 18: {
      // Preset 18 pairs the preset 6 line with the preset 3 inner shadow, so two formats are
      // compared and written in turn and both feed the flag.
      LineFormat lineFormat = new LineFormat();

      lineFormat.setEnabled(true);
      lineFormat.setLineStyle(0);
      lineFormat.setColor(new MSOColor(0));
      lineFormat.setAlpha(Double.valueOf(1.0D));
      lineFormat.setWidth(Double.valueOf(0.75D));

      boolean equals = false;
      if (shape.isDefined(IShape.LINE_FORMAT)) {
        equals = shape.getLineFormat().equals(lineFormat);
      }

      if (!equals) {
        shape.setLineFormat(lineFormat);
        isDirty |= !equals ? true : false;
      }
      InnerShadowFormat isf = new InnerShadowFormat();
      isf.setEnabled(true);
      isf.setDirection(13500000);
      isf.setBlurRadius(152400L);
      isf.setDistance(152400L);
      isf.setColor(new MSOColor(0));
      isf.setAlpha(0.4980392156862745D);

      // equals must be reset before the second comparison: if the shape defines no inner shadow, a
      // true left over from a matching line would survive and skip writing the shadow.
      equals = false;
      if (shape.isDefined(IShape.INNER_SHADOW_FORMAT)) {
        equals = shape.getInnerShadowFormat().equals(isf);
      }
      if (!equals) {
        shape.setInnerShadowFormat(isf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);

      break;
    }
    case 19: {
      // Preset 19 pairs the preset 7 line with an outer shadow like preset 1's but with alpha
      // 0.7490196078431373 and color 127,127,127.
      LineFormat lineFormat = new LineFormat();

      lineFormat.setEnabled(true);
      lineFormat.setLineStyle(0);
      lineFormat.setColor(new MSOColor(0));
      lineFormat.setAlpha(Double.valueOf(1.0D));
      lineFormat.setWidth(Double.valueOf(1.5D));

      boolean equals = false;
      if (shape.isDefined(IShape.LINE_FORMAT)) {
        equals = shape.getLineFormat().equals(lineFormat);
      }

      if (!equals) {
        shape.setLineFormat(lineFormat);
        isDirty |= !equals ? true : false;
      }

      OuterShadowFormat osf = new OuterShadowFormat();

      osf.setEnabled(true);
      osf.setRotateWithShape(false);

      osf.setScaleXToX(Double.valueOf(1.0D));
      osf.setScaleYToX(Double.valueOf(0.0D));
      osf.setScaleXToY(Double.valueOf(0.0D));
      osf.setScaleYToY(Double.valueOf(1.0D));

      osf.setOffsetX(76199);
      osf.setOffsetY(76199);
      osf.setOriginX(Double.valueOf(0.0D));
      osf.setOriginY(Double.valueOf(0.0D));

      osf.setAlpha(Double.valueOf(0.7490196078431373D));

      osf.setColor(new MSOColor(new Color(127, 127, 127)));

      equals = false;
      if (shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
        equals = shape.getOuterShadowFormat().equals(osf);
      }
      if (!equals) {
        shape.setOuterShadowFormat(osf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 20: {
      // Preset 20 uses a white line of width 1.5 together with the outer shadow values of preset
      // 8.
      LineFormat lineFormat = new LineFormat();

      lineFormat.setEnabled(true);
      lineFormat.setLineStyle(0);
      lineFormat.setColor(new MSOColor(Color.WHITE));
      lineFormat.setAlpha(Double.valueOf(1.0D));
      lineFormat.setWidth(Double.valueOf(1.5D));

      boolean equals = false;
      if (shape.isDefined(IShape.LINE_FORMAT)) {
        equals = shape.getLineFormat().equals(lineFormat);
      }

      if (!equals) {
        shape.setLineFormat(lineFormat);
        isDirty |= !equals ? true : false;
      }

      OuterShadowFormat osf = new OuterShadowFormat();

      osf.setType(2);
      osf.setEnabled(true);
      osf.setRotateWithShape(false);

      osf.setScaleXToX(Double.valueOf(1.0399999618530273D));
      osf.setScaleYToX(Double.valueOf(0.0D));
      osf.setScaleXToY(Double.valueOf(0.0D));
      osf.setScaleYToY(Double.valueOf(1.0399999618530273D));

      osf.setOffsetX(0);
      osf.setOffsetY(0);
      osf.setOriginX(Double.valueOf(0.0D));
      osf.setOriginY(Double.valueOf(0.0D));

      osf.setAlpha(Double.valueOf(0.4980392156862745D));

      osf.setColor(new MSOColor(0));

      // Reset for the same reason as in preset 18, so the shadow comparison does not inherit the
      // line's result.
      equals = false;
      if (shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
        equals = shape.getOuterShadowFormat().equals(osf);
      }
      if (!equals) {
        shape.setOuterShadowFormat(osf);
        isDirty |= !equals ? true : false;
      }
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
      break;
    }
    case 21: {
      isDirty = resetLineFormat(shape);
      // Preset 21 combines soft edges of radius 127000 with a reflection; the reflection sets no
      // distance, which sets it apart from preset 5's.
      SoftEdgesFormat sef = new SoftEdgesFormat();
      sef.setEnabled(true);
      sef.setRadius(127000L);

      boolean equals = false;
      if (shape.isDefined(IShape.SOFT_EDGES_FORMAT)) {
        equals = shape.getSoftEdgesFormat().equals(sef);
      }
      if (!equals) {
        shape.setSoftEdgesFormat(sef);
        isDirty |= !equals ? true : false;
      }
      ReflectionFormat rf = new ReflectionFormat();
      rf.setEnabled(true);

      rf.setDirection(Integer.valueOf(5400000));
      rf.setRotateWithShape(false);
      rf.setAlignment("bl");
      rf.setBlurRadius(Long.valueOf(6350L));

      rf.setScaleY(Integer.valueOf(-100000));
      rf.setEndPosition(Integer.valueOf(56000));
      rf.setEndAlpha(Integer.valueOf(300));
      rf.setStartAlpha(Integer.valueOf(50000));

      // Reset again so the reflection comparison does not inherit the soft-edge result.
      equals = false;
      if (shape.isDefined(IShape.REFLECTION_FORMAT)) {
        equals = shape.getReflectionFormat().equals(rf);
      }
      if (!equals) {
        shape.setReflectionFormat(rf);
        isDirty |= !equals ? true : false;
      }

      // Soft edges and reflection are both set by this preset, so only the other three effects are
      // cleared.
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      break;
    }
    case 22: {
      isDirty = resetLineFormat(shape);
      // Preset 22 matches preset 21 except for the soft-edge radius of 254000.
      SoftEdgesFormat sef = new SoftEdgesFormat();
      sef.setEnabled(true);
      sef.setRadius(254000L);

      boolean equals = false;
      if (shape.isDefined(IShape.SOFT_EDGES_FORMAT)) {
        equals = shape.getSoftEdgesFormat().equals(sef);
      }
      if (!equals) {
        shape.setSoftEdgesFormat(sef);
        isDirty |= !equals ? true : false;
      }
      ReflectionFormat rf = new ReflectionFormat();
      rf.setEnabled(true);

      rf.setDirection(Integer.valueOf(5400000));
      rf.setRotateWithShape(false);
      rf.setAlignment("bl");
      rf.setBlurRadius(Long.valueOf(6350L));

      rf.setScaleY(Integer.valueOf(-100000));
      rf.setEndPosition(Integer.valueOf(56000));
      rf.setEndAlpha(Integer.valueOf(300));
      rf.setStartAlpha(Integer.valueOf(50000));

      equals = false;
      if (shape.isDefined(IShape.REFLECTION_FORMAT)) {
        equals = shape.getReflectionFormat().equals(rf);
      }
      if (!equals) {
        shape.setReflectionFormat(rf);
        isDirty |= !equals ? true : false;
      }

      // The clears run in a different order than in preset 21, but each touches one format and
      // only raises the flag, so the order does not change the result.
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      break;
    }
    default: {
      // Nothing is built in the default branch, so the result is true exactly when the line or any
      // of the five effects was on before the call.
      isDirty = resetLineFormat(shape);
      isDirty = clearOuterShadow(shape, isDirty);
      isDirty = clearInnerShadow(shape, isDirty);
      isDirty = clearSoftEdges(shape, isDirty);
      isDirty = clearGlow(shape, isDirty);
      isDirty = clearReflection(shape, isDirty);
    }
    }
    // Example: given preset 9, a shape with its line on and no effects gets true from
    // resetLineFormat, finds no glow defined and writes the blue glow, and the four clears find
    // nothing on, so true is returned. A shape with the line off that already defines an equal
    // glow and has no other effect on gets false at each step, and false is returned.
    return isDirty;
  }

  // Turns the shape's line off if it is on; returns whether the line was changed.
  private static boolean resetLineFormat(IShape shape) {
    boolean isDirty = true;
    // shape.getLineFormat() must not return null here, or this throws a NullPointerException; the
    // same holds for the getters in each clear method, which are called without an isDefined
    // check.
    boolean isLine = shape.getLineFormat().getBooleanProperty(LineFormat.ENABLED);
    if (isLine) {
      // The replacement is a fresh LineFormat with only its enabled flag set by this code; none of
      // the old line's width, color or alpha is copied into it.
      LineFormat lineFormat = new LineFormat();
      lineFormat.setEnabled(false);
      shape.setLineFormat(lineFormat);
    } else {
      isDirty = false;
    }
    // Unlike the clear methods it takes no incoming flag, which is why the presets call it first
    // and assign its result rather than combining it.
    return isDirty;
  }

  // The clear methods turn one effect off if it is on and return true then, else the given flag.
  private static boolean clearOuterShadow(IShape shape, boolean isDirty) {
    boolean isOuterShadow = shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED);
    if (isOuterShadow) {
      OuterShadowFormat osf = new OuterShadowFormat();
      osf.setEnabled(false);
      shape.setOuterShadowFormat(osf);
      // Assigning true rather than combining keeps a true passed in, and a false passed in stays
      // false when the effect is already off, so chained calls give true if any step changed the
      // shape.
      isDirty = true;
    }
    return isDirty;
  }

  private static boolean clearInnerShadow(IShape shape, boolean isDirty) {
    boolean isInnerShadow = shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED);
    if (isInnerShadow) {
      // As in resetLineFormat, the disabled replacement carries only its enabled flag.
      InnerShadowFormat isf = new InnerShadowFormat();
      isf.setEnabled(false);
      shape.setInnerShadowFormat(isf);
      isDirty = true;
    }
    return isDirty;
  }

  private static boolean clearSoftEdges(IShape shape, boolean isDirty) {
    boolean isSoftEdges = shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.ENABLED);
    if (isSoftEdges) {
      SoftEdgesFormat sef = new SoftEdgesFormat();
      sef.setEnabled(false);
      shape.setSoftEdgesFormat(sef);
      isDirty = true;
    }
    return isDirty;
  }

  private static boolean clearGlow(IShape shape, boolean isDirty) {
    boolean isGlow = shape.getGlowFormat().getBooleanProperty(GlowFormat.ENABLED);
    if (isGlow) {
      GlowFormat gf = new GlowFormat();
      gf.setEnabled(false);
      shape.setGlowFormat(gf);
      isDirty = true;
    }
    return isDirty;
  }

  private static boolean clearReflection(IShape shape, boolean isDirty) {
    boolean isReflection = shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED);
    if (isReflection) {
      // This code gives the new object none of the old reflection's alignment, distance, blur or
      // alpha settings.
      ReflectionFormat rf = new ReflectionFormat();
      rf.setEnabled(false);
      shape.setReflectionFormat(rf);
      isDirty = true;
    }
    return isDirty;
  }
}
