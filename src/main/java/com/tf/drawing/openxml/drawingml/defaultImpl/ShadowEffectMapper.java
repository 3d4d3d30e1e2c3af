/*
 * Derives a numeric shadow type code from an outer shadow format's on flag, type, perspective and
 * offsets. For codes 13, 17 and 18 it builds a copy of a shadow color with an added lightening
 * group, so the result of shadowType can feed applyShadowColor.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.color.operations.ApplyColorLimit;
import com.tf.drawing.color.operations.ColorTransform;
import com.tf.drawing.color.operations.GroupColorOperation;

public final class ShadowEffectMapper {
  // Maps an outer shadow format to a shadow type code; 0 when no shadow is shown, -1 when unmatched.
  public static int shadowType(OuterShadowFormat outerShadowFormat) {
    // The value stays -1 for shadow types other than 1, 2 or 5, and for type 2 with an unmatched
    // perspective.
    int shadowType = -1;
    if (!outerShadowFormat.getBooleanProperty(OuterShadowFormat.SHADOW_ON)) {
      shadowType = 0;
    } else {
      switch (outerShadowFormat.getIntProperty(OuterShadowFormat.SHADOW_TYPE)) {
        case 1:
          return 13;
        case 2: {
          double exp = outerShadowFormat.getDoubleProperty(OuterShadowFormat.PERSPECTIVE);
          // These are exact floating-point comparisons, so any other perspective value breaks out
          // with -1.
          if (exp == -0.0001220703125D) {
            return 19;
          } else if (exp == -0.000244140625D) {
            // Negative Y gives 15 or 16, otherwise 11 or 12, and positive X picks the first of
            // each pair; for example, X=3 and Y=-2 gives 15.
            return outerShadowFormat.getDoubleProperty(OuterShadowFormat.OFFSET_Y) < 0 ? (outerShadowFormat.getDoubleProperty(OuterShadowFormat.OFFSET_X) > 0 ? 15 : 16): (outerShadowFormat.getDoubleProperty(OuterShadowFormat.OFFSET_X) > 0 ? 11 : 12);
          }
          break;
        }
        case 5:
          shadowType = 17;
          break;
      }
    }
    return shadowType;
  }

  // Returns a copy of the color with a lightening transform appended for the given shadow types, else null.
  public static DrawingMLMSOColor applyShadowColor(final int shadowType, final DrawingMLMSOColor oriColor) {
    // The result stays null for any other shadow type, so callers must handle null.
    DrawingMLMSOColor applyShadowColor = null;
    switch (shadowType) {
      case 13:
      case 17:
      case 18:
        applyShadowColor = oriColor.copy();
        // The group is appended to a deep copy of the operations, which then replaces the copied
        // color's own operations.
        GroupColorOperation oldColor = applyShadowColor.colorOperation.deepCopy();
        final GroupColorOperation ao = new GroupColorOperation();        
        ao.addOperation(createColorTransform(0, 0.4F));
        ao.addOperation(createColorTransform(2, 0.4F));
        ao.addOperation(createColorTransform(1, 0.4F));
        // The limit is added after the three transforms in the group.
        ao.addOperation(new ApplyColorLimit());
        oldColor.addOperation(ao);
        applyShadowColor.colorOperation = oldColor;
        break;
    }
    return applyShadowColor;
  }

  private static ColorTransform createColorTransform(int axis, float ratio) {
    final ColorTransform ct = new ColorTransform();
    // Writes 0.4 at row axis, column 4 of a new transform.
    ct.setMatrixEntry(axis, 4, 0.4F);
    return ct;
  }
}
