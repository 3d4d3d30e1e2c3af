/*
 * Holds picture-fill settings as typed properties in four groups (int, boolean, double and
 * object), with keys told apart by their flag within each group. One byte mask per group records
 * which keys this instance has set. Setters store the value through the superclass and then raise
 * the key's bit, while the remove methods only lower it. Defaults come from the three
 * get...DefaultValue methods. copyFormat and getKeySet walk the four key arrays and act only on
 * keys whose bit is set.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;
import java.util.HashSet;
import java.util.Set;

public class BlipFormat extends Format {

  private static final long serialVersionUID = 2217328823032917802L;

  // key type codes: 2 = int, 1 = boolean, 4 = double, 0 = object
  public static final Key RESOLVE_PARENT_KEY = new Key(1L, 2, 0);
  public static final Key BLIP_INT_KEY = new Key(2L, 2, 1);
  /**
   * Each *_KEYS array lists one group's keys. The constructor sizes its storage by these lengths,
   * and copyFormat and getKeySet walk them, so a new key must also be added to its array.
   */
  public static final Key[] INT_KEYS = {RESOLVE_PARENT_KEY, BLIP_INT_KEY};

  public static final Key BOOLEAN_KEY_A = new Key(1L, 1, 0);
  public static final Key BOOLEAN_KEY_B = new Key(2L, 1, 1);
  public static final Key BI_LEVEL = new Key(4L, 1, 2);
  public static final Key ROTATE_WITH_SHAPE = new Key(8L, 1, 3);
  public static final Key STRETCH = new Key(16L, 1, 4);
  public static final Key[] BOOLEAN_KEYS = {BOOLEAN_KEY_A, BOOLEAN_KEY_B, BI_LEVEL, ROTATE_WITH_SHAPE, STRETCH};

  public static final Key DOUBLE_KEY_A = new Key(1L, 4, 0);
  public static final Key DOUBLE_KEY_B = new Key(2L, 4, 1);
  public static final Key DOUBLE_KEY_C = new Key(4L, 4, 2);
  public static final Key GAIN_KEY = new Key(8L, 4, 3);
  public static final Key BLACK_LEVEL_KEY = new Key(16L, 4, 4);
  public static final Key[] DOUBLE_KEYS = {DOUBLE_KEY_A, DOUBLE_KEY_B, DOUBLE_KEY_C, GAIN_KEY, BLACK_LEVEL_KEY};

  public static final Key RATIO_BOUNDS_KEY = new Key(4L, 0, 2);
  public static final Key TRANSPARENT_COLOR_KEY = new Key(8L, 0, 3);
  public static final Key DUOTONE_COLORS_KEY = new Key(16L, 0, 4);
  public static final Key COLOR_CHANGE = new Key(32L, 0, 5);
  public static final Key[] OBJECT_KEYS = {RESOLVE_PARENT, STYLE_REFERENCE,
      RATIO_BOUNDS_KEY, TRANSPARENT_COLOR_KEY, DUOTONE_COLORS_KEY, COLOR_CHANGE};

  // Names the filters use for the keys above: the picture index (0x104), whether there is a
  // picture, contrast (0x108), brightness (0x109), grayscale and bi-level (0x13F), the crop
  // (0x100 to 0x103), the transparent color (0x107) and the duotone colors.
  public static final Key BLIP_ID = RESOLVE_PARENT_KEY;
  public static final Key BLIP = RESOLVE_PARENT_KEY;
  public static final Key BLIP_TYPE = BLIP_INT_KEY;
  public static final Key CONTRAST = DOUBLE_KEY_A;
  public static final Key CONTRAST_KEY = DOUBLE_KEY_A;
  public static final Key BRIGHTNESS = DOUBLE_KEY_B;
  public static final Key BRIGHTNESS_KEY = DOUBLE_KEY_B;
  public static final Key BILEVEL_THRESHOLD = DOUBLE_KEY_C;
  public static final Key BILEVEL_THRESHOLD_KEY = DOUBLE_KEY_C;
  public static final Key BILEVEL_KEY = DOUBLE_KEY_C;
  public static final Key GRAYSCALE = BOOLEAN_KEY_A;
  public static final Key GRAYSCALE_KEY = BOOLEAN_KEY_A;
  public static final Key ROTATE_WITH_SHAPE_KEY = ROTATE_WITH_SHAPE;
  public static final Key CROP = RATIO_BOUNDS_KEY;
  public static final Key CROP_BOUNDS = RATIO_BOUNDS_KEY;
  public static final Key TRANSPARENT_COLOR = TRANSPARENT_COLOR_KEY;
  public static final Key DUOTONE = DUOTONE_COLORS_KEY;

  /**
   * Bit key.flag is set in a group's mask while that key is defined on this instance. Each mask is
   * a byte, so a key's flag must fit in eight bits to be tracked.
   */
  private byte blip_boolean_StateMask = 0;
  private byte blip_int_StateMask = 0;
  private byte blip_double_StateMask = 0;
  private byte blip_object_StateMask = 0;

  /**
   * default_format goes up to Format. The arrays are sized from the key arrays: 2 ints, 5
   * booleans, 5 doubles and 6 objects.
   */
  public BlipFormat(boolean default_format) {
    super(default_format);

    this.intProps = new int[INT_KEYS.length];
    this.booleanProps = new boolean[BOOLEAN_KEYS.length];
    this.doubleProps = new double[DOUBLE_KEYS.length];
    this.objectProps = new Object[OBJECT_KEYS.length];
  }

  public BlipFormat() {
    this(false);
  }

  @Override
  public void setBooleanProperty(Key key, boolean b) {
    // Each setter stores through the superclass first and then marks the key defined. The
    // isDefined methods read only the masks.
    super.setBooleanProperty(key, b);
    blip_boolean_StateMask |= key.flag;
  }

  @Override
  public boolean isDefined_BooleanProperty(Key key) {
    return (blip_boolean_StateMask & key.flag) != 0L;
  }

  @Override
  public void removeBooleanProperty(Key key) {
    // Only the bit is cleared here and the stored value is not touched, so isDefined reports false
    // until the next set. The int, double and object removes work the same way.
    blip_boolean_StateMask &= ~key.flag;
  }

  @Override
  public void setIntProperty(Key key, int i) {
    super.setIntProperty(key, i);
    blip_int_StateMask |= key.flag;
  }

  @Override
  public boolean isDefined_IntProperty(Key key) {
    return (blip_int_StateMask & key.flag) != 0L;
  }

  @Override
  public void removeIntProperty(Key key) {
    blip_int_StateMask &= ~key.flag;
  }

  @Override
  public void setDoubleProperty(Key key, double d) {
    super.setDoubleProperty(key, d);
    blip_double_StateMask |= key.flag;
  }

  @Override
  public boolean isDefined_DoubleProperty(Key key) {
    return (blip_double_StateMask & key.flag) != 0L;
  }

  @Override
  public void removeDoubleProperty(Key key) {
    blip_double_StateMask &= ~key.flag;
  }

  @Override
  public void setObjectProperty(Key key, Object o) {
    super.setObjectProperty(key, o);
    // A null value counts as not set, so setting null undefines the key. In the other groups any
    // value marks the key as defined.
    if (o != null) {
      blip_object_StateMask |= key.flag;
    } else {
      blip_object_StateMask &= ~key.flag;
    }
  }

  @Override
  public boolean isDefined_ObjectProperty(Key key) {
    return (blip_object_StateMask & key.flag) != 0L;
  }

  @Override
  public void removeObjectProperty(Key key) {
    blip_object_StateMask &= ~key.flag;
  }

  @Override
  public boolean getBooleanDefaultValue(Key key) {
    // Keys are matched by flag only. BOOLEAN_KEY_A and BI_LEVEL default to false, BOOLEAN_KEY_B,
    // ROTATE_WITH_SHAPE and STRETCH default to true, and any other flag defaults to false.
    if (key.flag == BOOLEAN_KEY_A.flag)
      return false;
    if (key.flag == BOOLEAN_KEY_B.flag || key.flag == ROTATE_WITH_SHAPE.flag || key.flag == STRETCH.flag)
      return true;
    return false;
  }

  @Override
  public double getDoubleDefaultValue(Key key) {
    double defaultValue = 0.0;

    // Only DOUBLE_KEY_A, aliased as CONTRAST, defaults to 1.0. B, C, GAIN_KEY, BLACK_LEVEL_KEY and
    // any unknown flag fall through to 0.0.
    if (key.flag == DOUBLE_KEY_A.flag) {
      defaultValue = 1.0;
    } else if (key.flag == DOUBLE_KEY_B.flag) {
      defaultValue = 0.0;
    } else if (key.flag == DOUBLE_KEY_C.flag) {
      defaultValue = 0.0;
    }
    return defaultValue;
  }

  @Override
  public Object getObjectDefaultValue(Key key) {
    if (key.flag == RATIO_BOUNDS_KEY.flag)
      return RatioBounds.DEFAULT;
    // These defaults are markers, compared against by the effect builders to tell whether a
    // transparent color, duotone colors or a color change is set.
    if (key.flag == TRANSPARENT_COLOR_KEY.flag)
      return "Default TransparentColor";
    if (key.flag == DUOTONE_COLORS_KEY.flag)
      return "Duotone Colors";
    if (key.flag == COLOR_CHANGE.flag)
      return "Color Change";
    // Any flag other than the four matched above defaults to null.
    return null;
  }

  /**
   * The cast is unchecked, so whatever is stored under RATIO_BOUNDS_KEY must be a RatioBounds or
   * this throws ClassCastException.
   */
  public final RatioBounds getRatioBounds() {
    return (RatioBounds) (getObjectProperty(RATIO_BOUNDS_KEY));
  }

  public final void setRatioBounds(RatioBounds rb) {
    setObjectProperty(RATIO_BOUNDS_KEY, rb);
  }

  /**
   * getCropBounds and getCrop are aliases of getRatioBounds, matching the CROP and CROP_BOUNDS key
   * aliases.
   */
  public final RatioBounds getCropBounds() {
    return getRatioBounds();
  }

  public final RatioBounds getCrop() {
    return getRatioBounds();
  }

  public final Object getColorChange() {
    return getObjectProperty(COLOR_CHANGE);
  }

  /** The index of the picture in the picture store of the document. */
  public final int getImageIndex() {
    return getIntProperty(RESOLVE_PARENT_KEY);
  }

  /**
   * setImageIndex, setBlipIndex and setResolveParentKey all write the same int key that
   * getImageIndex reads.
   */
  public final void setImageIndex(int index) {
    setIntProperty(RESOLVE_PARENT_KEY, index);
  }

  public final void setBlipIndex(int index) {
    setIntProperty(RESOLVE_PARENT_KEY, index);
  }

  public final java.awt.Color getTransparentColor() {
    return (java.awt.Color) (getObjectProperty(TRANSPARENT_COLOR_KEY));
  }

  public final void setTransparentColor(java.awt.Color tc) {
    setObjectProperty(TRANSPARENT_COLOR_KEY, tc);
  }

  public final void setDoubleKeyA(double double_value_a) {
    setDoubleProperty(DOUBLE_KEY_A, double_value_a);
  }

  public final void setDoubleKeyB(double double_value_b) {
    setDoubleProperty(DOUBLE_KEY_B, double_value_b);
  }

  public final void setDoubleKeyC(double double_value_c) {
    setDoubleProperty(DOUBLE_KEY_C, double_value_c);
  }

  public final void setBooleanKeyA(boolean boolean_value_a) {
    setBooleanProperty(BOOLEAN_KEY_A, boolean_value_a);
  }

  public final void setBooleanKeyB(boolean boolean_value_b) {
    setBooleanProperty(BOOLEAN_KEY_B, boolean_value_b);
  }

  public final void setResolveParentKey(int old) {
    setIntProperty(RESOLVE_PARENT_KEY, old);
  }

  /**
   * The stored value is cast, so it must be an MSOColor array.
   */
  public final MSOColor[] getDuotoneColors() {
    return (MSOColor[]) getObjectProperty(DUOTONE_COLORS_KEY);
  }

  public final void setDuotoneColors(MSOColor[] colors) {
    setObjectProperty(DUOTONE_COLORS_KEY, colors);
  }

  @Override
  protected Format copyFormat(Format destFormat) {
    // The superclass copies its own state first and returns the destination, which must be a
    // BlipFormat. Each loop below then transfers only keys defined here, read through the
    // getOwn... methods. Keys not defined here keep whatever dest already held.
    BlipFormat dest = (BlipFormat) super.copyFormat(destFormat);

    int length = BOOLEAN_KEYS.length;
    Key key;
    int i;
    for (i = 0; i < length; i++) {
      key = BOOLEAN_KEYS[i];
      if (isDefined_BooleanProperty(key)) {
        // Each dest.set call also raises dest's own mask bit, so dest reports the copied keys as
        // defined.
        dest.setBooleanProperty(key, this.getOwnBooleanProperty(key));
      }
    }

    length = INT_KEYS.length;
    for (i = 0; i < length; i++) {
      key = INT_KEYS[i];
      if (isDefined_IntProperty(key)) {
        dest.setIntProperty(key, this.getOwnIntProperty(key));
      }
    }

    length = DOUBLE_KEYS.length;
    for (i = 0; i < length; i++) {
      key = DOUBLE_KEYS[i];
      if (isDefined_DoubleProperty(key)) {
        dest.setDoubleProperty(key, this.getOwnDoubleProperty(key));
      }
    }

    length = OBJECT_KEYS.length;
    for (i = 0; i < length; i++) {
      key = OBJECT_KEYS[i];
      if (isDefined_ObjectProperty(key)) {
        dest.setObjectProperty(key, this.getOwnObjectProperty(key));
      }
    }
    return dest;
  }

  @Override
  public Set getKeySet() {
    // Builds a new set on each call from the four key arrays, adding each key whose group mask has
    // its bit set. An empty set means nothing is defined here.
    Set set = new HashSet();
    int length = BOOLEAN_KEYS.length;
    Key boolean_key;
    int i;
    for (i = 0; i < length; i++) {
      boolean_key = BOOLEAN_KEYS[i];
      if (isDefined_BooleanProperty(boolean_key))
        set.add(boolean_key);
    }
    length = INT_KEYS.length;
    for (i = 0; i < length; i++) {
      boolean_key = INT_KEYS[i];
      if (isDefined_IntProperty(boolean_key))
        set.add(boolean_key);
    }
    length = DOUBLE_KEYS.length;
    for (i = 0; i < length; i++) {
      boolean_key = DOUBLE_KEYS[i];
      if (isDefined_DoubleProperty(boolean_key))
        set.add(boolean_key);
    }
    length = OBJECT_KEYS.length;
    for (i = 0; i < length; i++) {
      boolean_key = OBJECT_KEYS[i];
      if (isDefined_ObjectProperty(boolean_key))
        set.add(boolean_key);
    }
    return set;
  }
}
