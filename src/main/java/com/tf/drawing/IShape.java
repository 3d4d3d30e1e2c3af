/*
 * Declares the property keys of a drawing shape and the methods every shape offers. Each Key names
 * a value type and a slot within that type, so boolean, int, long, double and object keys number
 * their slots separately; keys with index -1 have no slot and live apart as additional properties.
 * Property access comes in one family of methods per value type, next to accessors for identity,
 * holder, geometry, state, formats, client data and listeners. GroupShape supplies the holder
 * side, setting itself as each child's container and answering fill, stroke and arrow capability
 * from its children.
 */
package com.tf.drawing;

import com.tf.drawing.vml.TextBoxRect;

import java.io.Serializable;
import java.util.Set;

/**
 * A shape of the drawing model. Its properties are kept under {@link Key}s: the formats (fill,
 * line, picture, text, shadow and the other effects), its bounds, geometry and flags. Values not
 * defined on the shape are resolved through its resolve parent (a placeholder or master shape),
 * then answer their defaults.
 */
public interface IShape extends Serializable {

	/**
	 * Names one property: its bit flag, its value type and its slot in that type's array.
	 */
	final class Key implements Serializable {
		private static final long serialVersionUID = -2716355106823049147L;

		/**
		 * These are the value types. Each type has its own run of slot indices, so a key is told
		 * apart by type and index together: for example, (BOOLEAN, 0) is SELECTED while (INT, 0)
		 * is SHAPE_TYPE.
		 */
		public static final int OBJECT = 0;
		public static final int BOOLEAN = 1;
		public static final int INT = 2;
		public static final int LONG = 3;
		public static final int DOUBLE = 4;

		/**
		 * For the keys declared here, the flag is 1L << index up to index 63. A long has only 64
		 * bits, so object slots 64 and above start again at bit 0; PROPERTY_MAP, for example, is
		 * index 64 with bit 0. Keys without a slot use 0.
		 */
		public final long flag;
		public final int type;
		/**
		 * This is the slot within the type's storage; -1 marks a key that has no slot.
		 */
		public final int index;
		/**
		 * The name that toString prints; it is null for keys made with the three-argument
		 * constructor.
		 */
		public final String name;
		/** Value answered when the key is not defined; null means the type's zero. */
		public final Object defaultValue;

		/**
		 * Leaves both the name and the default null.
		 */
		public Key(long flag, int type, int index) {
			this(flag, type, index, null, null);
		}

		public Key(long flag, int type, int index, String name) {
			this(flag, type, index, name, null);
		}

		/**
		 * Stores each field as given, with no checks, so the declaration itself must keep flag,
		 * type and index consistent.
		 */
		public Key(long flag, int type, int index, String name, Object defaultValue) {
			this.flag = flag;
			this.type = type;
			this.index = index;
			this.name = name;
			this.defaultValue = defaultValue;
		}

		@Override
		public String toString() {
			// A key without a name prints its type and index; an INT key at slot 3 prints
			// key(2,3).
			return name != null ? name : "key(" + type + "," + index + ")";
		}
	}

	// boolean keys
	Key SELECTED = new Key(1L << 0, Key.BOOLEAN, 0, "SELECTED", Boolean.FALSE);
	/**
	 * Boolean keys use bit i for slot i, covering slots 0 to 29. Most default to FALSE.
	 * PROP_VISIBLE, isLineInited, nonArrowFlag, LOCKS_WITH_SHEET, LOCK_TEXT, PRINTS_WITH_SHEET,
	 * FILLED, ROTATE_OK, FILL_OK, STROKE_OK and SHADOW_OK default to TRUE.
	 */
	Key HIDDEN = new Key(1L << 1, Key.BOOLEAN, 1, "HIDDEN", Boolean.FALSE);
	Key FLIP_H = new Key(1L << 2, Key.BOOLEAN, 2, "FLIP_H", Boolean.FALSE);
	Key FLIP_V = new Key(1L << 3, Key.BOOLEAN, 3, "FLIP_V", Boolean.FALSE);
	Key LOCKED = new Key(1L << 4, Key.BOOLEAN, 4, "LOCKED", Boolean.FALSE);
	Key LOCK_ASPECT_RATIO = new Key(1L << 5, Key.BOOLEAN, 5, "LOCK_ASPECT_RATIO", Boolean.FALSE);
	Key BEHIND_DOCUMENT = new Key(1L << 6, Key.BOOLEAN, 6, "BEHIND_DOCUMENT", Boolean.FALSE);
	Key GROUPING_LOCKED = new Key(1L << 7, Key.BOOLEAN, 7, "GROUPING_LOCKED", Boolean.FALSE);
	Key PROTECTION_LOCKED = new Key(1L << 8, Key.BOOLEAN, 8, "PROTECTION_LOCKED", Boolean.FALSE);
	Key PROPERTY_HIDDEN = new Key(1L << 9, Key.BOOLEAN, 9, "PROPERTY_HIDDEN", Boolean.FALSE);
	Key PROP_VISIBLE = new Key(1L << 10, Key.BOOLEAN, 10, "PROP_VISIBLE", Boolean.TRUE);
	Key RENDER_FLAG = new Key(1L << 11, Key.BOOLEAN, 11, "RENDER_FLAG", Boolean.FALSE);
	Key isAutoShapePart = new Key(1L << 12, Key.BOOLEAN, 12, "isAutoShapePart", Boolean.FALSE);
	Key isLineInited = new Key(1L << 13, Key.BOOLEAN, 13, "isLineInited", Boolean.TRUE);
	Key nonArrowFlag = new Key(1L << 14, Key.BOOLEAN, 14, "nonArrowFlag", Boolean.TRUE);
	Key LOCKS_WITH_SHEET = new Key(1L << 15, Key.BOOLEAN, 15, "LOCKS_WITH_SHEET", Boolean.TRUE);
	Key LOCK_TEXT = new Key(1L << 16, Key.BOOLEAN, 16, "LOCK_TEXT", Boolean.TRUE);
	Key PRINTS_WITH_SHEET = new Key(1L << 17, Key.BOOLEAN, 17, "PRINTS_WITH_SHEET", Boolean.TRUE);
	Key SLIDE_NUMBER_VISIBLE = new Key(1L << 18, Key.BOOLEAN, 18, "SLIDE_NUMBER_VISIBLE", Boolean.FALSE);
	Key USE_GROUP_FILL = new Key(1L << 19, Key.BOOLEAN, 19, "USE_GROUP_FILL", Boolean.FALSE);
	Key FILLED = new Key(1L << 20, Key.BOOLEAN, 20, "FILLED", Boolean.TRUE);
	Key PRINT_EXCLUDED = new Key(1L << 21, Key.BOOLEAN, 21, "PRINT_EXCLUDED", Boolean.FALSE);
	Key ROTATE_OK = new Key(1L << 22, Key.BOOLEAN, 22, "ROTATE_OK", Boolean.TRUE);
	Key FILL_OK = new Key(1L << 23, Key.BOOLEAN, 23, "FILL_OK", Boolean.TRUE);
	Key STROKE_OK = new Key(1L << 24, Key.BOOLEAN, 24, "STROKE_OK", Boolean.TRUE);
	/**
	 * ARROW_OK is the only capability key with a FALSE default. GroupShape's isArrowOK does not
	 * read it; it asks the children instead.
	 */
	Key ARROW_OK = new Key(1L << 25, Key.BOOLEAN, 25, "ARROW_OK", Boolean.FALSE);
	Key SHADOW_OK = new Key(1L << 26, Key.BOOLEAN, 26, "SHADOW_OK", Boolean.TRUE);
	Key INK_TYPE = new Key(1L << 27, Key.BOOLEAN, 27, "INK_TYPE", Boolean.FALSE);
	Key USER_DRAWN = new Key(1L << 28, Key.BOOLEAN, 28, "USER_DRAWN", Boolean.FALSE);
	/**
	 * GroupShape.setDiagram writes this key.
	 */
	Key DIAGRAM = new Key(1L << 29, Key.BOOLEAN, 29, "DIAGRAM", Boolean.FALSE);
	// int keys
	Key SHAPE_TYPE = new Key(1L << 0, Key.INT, 0, "SHAPE_TYPE", Integer.valueOf(0));
	Key ORIGINAL_SHAPE_ID = new Key(1L << 1, Key.INT, 1, "ORIGINAL_SHAPE_ID", Integer.valueOf(0));
	Key CONNECT_TYPE = new Key(1L << 2, Key.INT, 2, "CONNECT_TYPE", Integer.valueOf(0));
	/**
	 * The ten adjust values take int slots 3 to 12, so adjust value n sits at slot n + 3.
	 */
	Key ADJUST_VALUE_0 = new Key(1L << 3, Key.INT, 3, "ADJUST_VALUE_0", Integer.valueOf(0));
	Key ADJUST_VALUE_1 = new Key(1L << 4, Key.INT, 4, "ADJUST_VALUE_1", Integer.valueOf(0));
	Key ADJUST_VALUE_2 = new Key(1L << 5, Key.INT, 5, "ADJUST_VALUE_2", Integer.valueOf(0));
	Key ADJUST_VALUE_3 = new Key(1L << 6, Key.INT, 6, "ADJUST_VALUE_3", Integer.valueOf(0));
	Key ADJUST_VALUE_4 = new Key(1L << 7, Key.INT, 7, "ADJUST_VALUE_4", Integer.valueOf(0));
	Key ADJUST_VALUE_5 = new Key(1L << 8, Key.INT, 8, "ADJUST_VALUE_5", Integer.valueOf(0));
	Key ADJUST_VALUE_6 = new Key(1L << 9, Key.INT, 9, "ADJUST_VALUE_6", Integer.valueOf(0));
	Key ADJUST_VALUE_7 = new Key(1L << 10, Key.INT, 10, "ADJUST_VALUE_7", Integer.valueOf(0));
	Key ADJUST_VALUE_8 = new Key(1L << 11, Key.INT, 11, "ADJUST_VALUE_8", Integer.valueOf(0));
	Key ADJUST_VALUE_9 = new Key(1L << 12, Key.INT, 12, "ADJUST_VALUE_9", Integer.valueOf(0));
	// long keys
	Key SHAPE_ID = new Key(1L << 0, Key.LONG, 0, "SHAPE_ID", null);
	// double keys
	Key ROTATION = new Key(1L << 0, Key.DOUBLE, 0, "ROTATION", null);
	// object keys; the first two are the slots of Format.RESOLVE_PARENT and STYLE_REFERENCE
	Key FILL_FORMAT = new Key(1L << 2, Key.OBJECT, 2, "FILL_FORMAT");
	/**
	 * Object slots 2 to 19 hold format objects; for example, GlowFormat is at slot 9,
	 * InnerShadowFormat at 8 and GeoTextFormat at 18. The typed getters and setters below are
	 * declared with these classes.
	 */
	Key LINE_FORMAT = new Key(1L << 3, Key.OBJECT, 3, "LINE_FORMAT");
	Key BLIP_FORMAT = new Key(1L << 4, Key.OBJECT, 4, "BLIP_FORMAT");
	Key TEXT_FORMAT = new Key(1L << 5, Key.OBJECT, 5, "TEXT_FORMAT");
	Key SHADOW_FORMAT = new Key(1L << 6, Key.OBJECT, 6, "SHADOW_FORMAT");
	Key OUTER_SHADOW_FORMAT = new Key(1L << 7, Key.OBJECT, 7, "OUTER_SHADOW_FORMAT");
	Key INNER_SHADOW_FORMAT = new Key(1L << 8, Key.OBJECT, 8, "INNER_SHADOW_FORMAT");
	Key GLOW_FORMAT = new Key(1L << 9, Key.OBJECT, 9, "GLOW_FORMAT");
	Key SOFT_EDGES_FORMAT = new Key(1L << 10, Key.OBJECT, 10, "SOFT_EDGES_FORMAT");
	Key REFLECTION_FORMAT = new Key(1L << 11, Key.OBJECT, 11, "REFLECTION_FORMAT");
	Key PRESET_SHADOW_FORMAT = new Key(1L << 12, Key.OBJECT, 12, "PRESET_SHADOW_FORMAT");
	Key BEVEL_FORMAT = new Key(1L << 13, Key.OBJECT, 13, "BEVEL_FORMAT");
	Key BLUR_FORMAT = new Key(1L << 14, Key.OBJECT, 14, "BLUR_FORMAT");
	Key SCENE_3D_FORMAT = new Key(1L << 15, Key.OBJECT, 15, "SCENE_3D_FORMAT");
	Key SHAPE_3D_FORMAT = new Key(1L << 16, Key.OBJECT, 16, "SHAPE_3D_FORMAT");
	Key THREE_D_FORMAT = new Key(1L << 17, Key.OBJECT, 17, "THREE_D_FORMAT");
	Key GEO_TEXT_FORMAT = new Key(1L << 18, Key.OBJECT, 18, "GEO_TEXT_FORMAT");
	Key INK_FORMAT = new Key(1L << 19, Key.OBJECT, 19, "INK_FORMAT");
	Key FILL_PATTERN = new Key(1L << 20, Key.OBJECT, 20, "FILL_PATTERN");
	Key FILL_TEXTURE = new Key(1L << 21, Key.OBJECT, 21, "FILL_TEXTURE");
	Key FILL_FORMAT_EXT = new Key(1L << 22, Key.OBJECT, 22, "FILL_FORMAT_EXT");
	Key BOUNDS = new Key(1L << 23, Key.OBJECT, 23, "BOUNDS");
	Key ANCHOR = new Key(1L << 24, Key.OBJECT, 24, "ANCHOR");
	Key ANCHOR_BOUNDS = new Key(1L << 25, Key.OBJECT, 25, "ANCHOR_BOUNDS");
	Key BOUNDS_OVERRIDE = new Key(1L << 26, Key.OBJECT, 26, "BOUNDS_OVERRIDE");
	Key GROUP_BOUNDS = new Key(1L << 27, Key.OBJECT, 27, "GROUP_BOUNDS");
	Key ROTATED_BOUNDS = new Key(1L << 28, Key.OBJECT, 28, "ROTATED_BOUNDS");
	Key COORDINATE_SPACE = new Key(1L << 29, Key.OBJECT, 29, "COORDINATE_SPACE");
	Key PATH = new Key(1L << 30, Key.OBJECT, 30, "PATH");
	Key FORMULAS = new Key(1L << 31, Key.OBJECT, 31, "FORMULAS");
	/**
	 * This object key is separate from the int keys ADJUST_VALUE_0 to ADJUST_VALUE_9 above.
	 */
	Key ADJUST_VALUES = new Key(1L << 32, Key.OBJECT, 32, "ADJUST_VALUES");
	Key ADJUST_HANDLES = new Key(1L << 33, Key.OBJECT, 33, "ADJUST_HANDLES");
	Key TEXT_BOX_RECT = new Key(1L << 34, Key.OBJECT, 34, "TEXT_BOX_RECT");
	Key CONNECT_LOCATION = new Key(1L << 35, Key.OBJECT, 35, "CONNECT_LOCATION");
	Key CONNECT_ANGLES = new Key(1L << 36, Key.OBJECT, 36, "CONNECT_ANGLES");
	Key guideLineList = new Key(1L << 37, Key.OBJECT, 37, "guideLineList");
	Key WRAP_POLYGON = new Key(1L << 38, Key.OBJECT, 38, "WRAP_POLYGON");
	Key WRAP_DISTANCE = new Key(1L << 39, Key.OBJECT, 39, "WRAP_DISTANCE");
	Key CLIENT_DATA = new Key(1L << 40, Key.OBJECT, 40, "CLIENT_DATA");
	Key CLIENT_TEXTBOX = new Key(1L << 41, Key.OBJECT, 41, "CLIENT_TEXTBOX");
	Key TEXT_BODY = new Key(1L << 42, Key.OBJECT, 42, "TEXT_BODY");
	Key HYPERLINK = new Key(1L << 43, Key.OBJECT, 43, "HYPERLINK");
	Key NAME = new Key(1L << 44, Key.OBJECT, 44, "NAME");
	Key DESCRIPTION = new Key(1L << 45, Key.OBJECT, 45, "DESCRIPTION");
	Key ATTACHED_RULE = new Key(1L << 46, Key.OBJECT, 46, "ATTACHED_RULE");
	Key RAW_PROPERTIES = new Key(1L << 47, Key.OBJECT, 47, "RAW_PROPERTIES");
	Key EXTENDED_PROPERTIES = new Key(1L << 48, Key.OBJECT, 48, "EXTENDED_PROPERTIES");
	Key EMBEDDED_EXCLUDED_KEY = new Key(1L << 49, Key.OBJECT, 49, "EMBEDDED_EXCLUDED_KEY");
	Key COMMENT = new Key(1L << 50, Key.OBJECT, 50, "COMMENT");
	Key COMMENT_INFO = new Key(1L << 51, Key.OBJECT, 51, "COMMENT_INFO");
	Key COMMENT_PROPERTY = new Key(1L << 52, Key.OBJECT, 52, "COMMENT_PROPERTY");
	Key FILE_SIGNATURE = new Key(1L << 53, Key.OBJECT, 53, "FILE_SIGNATURE");
	Key GEOMETRY = new Key(1L << 54, Key.OBJECT, 54, "GEOMETRY");
	Key IN_CELL_KEY = new Key(1L << 55, Key.OBJECT, 55, "IN_CELL_KEY");
	Key IS_OLE_SHAPE = new Key(1L << 56, Key.OBJECT, 56, "IS_OLE_SHAPE");
	Key OLE_SHAPE = new Key(1L << 57, Key.OBJECT, 57, "OLE_SHAPE");
	Key LAYOUT_MODE = new Key(1L << 58, Key.OBJECT, 58, "LAYOUT_MODE");
	Key NO_UNDO_KEY = new Key(1L << 59, Key.OBJECT, 59, "NO_UNDO_KEY");
	Key OVERRIDE_PROPERTY = new Key(1L << 60, Key.OBJECT, 60, "OVERRIDE_PROPERTY");
	Key OVERRIDE_TEXT_PROPERTY = new Key(1L << 61, Key.OBJECT, 61, "OVERRIDE_TEXT_PROPERTY");
	Key PLACEHOLDER_OVERRIDE = new Key(1L << 62, Key.OBJECT, 62, "PLACEHOLDER_OVERRIDE");
	/**
	 * 1L << 63 is the sign bit, so this flag's numeric value is Long.MIN_VALUE.
	 */
	Key PLACEMENT = new Key(1L << 63, Key.OBJECT, 63, "PLACEMENT");
	/**
	 * Slots 64 to 68 reuse bits 0 to 4, so a flag alone does not separate, for example, VML_SHAPE
	 * from FILL_FORMAT, which both use bit 2. The index does.
	 */
	Key PROPERTY_MAP = new Key(1L << 0, Key.OBJECT, 64, "PROPERTY_MAP");
	Key TEXT_CACHE_KEY = new Key(1L << 1, Key.OBJECT, 65, "TEXT_CACHE_KEY");
	Key VML_SHAPE = new Key(1L << 2, Key.OBJECT, 66, "VML_SHAPE");
	Key EXTRA_FLAG_PROPERTY = new Key(1L << 3, Key.OBJECT, 67, "EXTRA_FLAG_PROPERTY");
	Key FLAG_PROPERTY = new Key(1L << 4, Key.OBJECT, 68, "FLAG_PROPERTY");
	// keys of additional properties, kept outside the slots
	Key ANIMATION_INFOS = new Key(0L, Key.OBJECT, -1, "ANIMATION_INFOS");
	/**
	 * Flag 0 and index -1 give these keys no slot. They go with the additional-property methods
	 * and are not listed in SHAPE_KEYS.
	 */
	Key ANIMATION_SHAPE_ID = new Key(0L, Key.OBJECT, -1, "ANIMATION_SHAPE_ID");
	Key BLIP_BOUNDS = new Key(0L, Key.OBJECT, -1, "BLIP_BOUNDS");
	Key BLIP_SOURCE_ID = new Key(0L, Key.OBJECT, -1, "BLIP_SOURCE_ID");
	Key CUSTOM_SHAPE_TYPE = new Key(0L, Key.OBJECT, -1, "CUSTOM_SHAPE_TYPE");
	Key EFFECT_BOUNDS = new Key(0L, Key.OBJECT, -1, "EFFECT_BOUNDS");
	Key IMAGE_BOUNDS = new Key(0L, Key.OBJECT, -1, "IMAGE_BOUNDS");
	/**
	 * GroupShape exposes this key as GROUP_FILL and GROUP_FILL_INHERITED. It is a different key
	 * from the boolean USE_GROUP_FILL.
	 */
	Key INHERITED_GROUP_FILL = new Key(0L, Key.OBJECT, -1, "INHERITED_GROUP_FILL");
	Key PARENT_GROUP = new Key(0L, Key.OBJECT, -1, "PARENT_GROUP");
	Key PLACEHOLDER_FLAG = new Key(0L, Key.OBJECT, -1, "PLACEHOLDER_FLAG");
	// other names callers use for the same keys
	Key FLIP_HORIZONTAL = FLIP_H;
	/**
	 * Each alias is the same Key object as its target, so it shares that slot and matches under
	 * ==. Writing through FILL and reading through FILL_FORMAT touch the same value.
	 */
	Key FLIP_VERTICAL = FLIP_V;
	Key FILL = FILL_FORMAT;
	Key LINE = LINE_FORMAT;
	Key SHADOW = SHADOW_FORMAT;
	Key PICTURE = BLIP_FORMAT;
	/**
	 * Several names lead to one key: picture crop and picture color are both the BLIP_FORMAT slot,
	 * and all five TEXT names reach TEXT_FORMAT, so none of them has storage of its own.
	 */
	Key PICTURE_CROP = BLIP_FORMAT;
	Key PICTURE_COLOR = BLIP_FORMAT;
	Key TEXT = TEXT_FORMAT;
	Key TEXT_FONT = TEXT_FORMAT;
	Key TEXT_ALIGN = TEXT_FORMAT;
	Key TEXT_MARGIN = TEXT_FORMAT;
	Key TEXT_DIRECTION = TEXT_FORMAT;
	Key SCENE_3D = SCENE_3D_FORMAT;
	Key SHAPE_3D = SHAPE_3D_FORMAT;
	Key TEXTBOX_RECT = TEXT_BOX_RECT;
	Key textBoxRect = TEXT_BOX_RECT;
	Key handleArray = ADJUST_HANDLES;
	Key equationsArray = FORMULAS;
	Key WRAP_POLYGON_VERTICES = WRAP_POLYGON;
	Key INHERITS_GROUP_FILL = INHERITED_GROUP_FILL;
	/**
	 * Position i holds ADJUST_VALUE_i, which lives at int slot i + 3; for example, position 4 is
	 * ADJUST_VALUE_4 at slot 7.
	 */
	Key[] ADJUST_VALUE_KEYS = {ADJUST_VALUE_0, ADJUST_VALUE_1, ADJUST_VALUE_2, ADJUST_VALUE_3, ADJUST_VALUE_4, ADJUST_VALUE_5, ADJUST_VALUE_6, ADJUST_VALUE_7, ADJUST_VALUE_8, ADJUST_VALUE_9};
	/**
	 * Starts with the two Format keys, then lists the keys declared above that have a slot, type
	 * by type in declaration order. Aliases and the index -1 keys are not included.
	 */
	Key[] SHAPE_KEYS = {Format.RESOLVE_PARENT, Format.STYLE_REFERENCE, SELECTED, HIDDEN, FLIP_H, FLIP_V, LOCKED, LOCK_ASPECT_RATIO, BEHIND_DOCUMENT, GROUPING_LOCKED, PROTECTION_LOCKED, PROPERTY_HIDDEN, PROP_VISIBLE, RENDER_FLAG, isAutoShapePart, isLineInited, nonArrowFlag, LOCKS_WITH_SHEET, LOCK_TEXT, PRINTS_WITH_SHEET, SLIDE_NUMBER_VISIBLE, USE_GROUP_FILL, FILLED, PRINT_EXCLUDED, ROTATE_OK, FILL_OK, STROKE_OK, ARROW_OK, SHADOW_OK, INK_TYPE, USER_DRAWN, DIAGRAM, SHAPE_TYPE, ORIGINAL_SHAPE_ID, CONNECT_TYPE, ADJUST_VALUE_0, ADJUST_VALUE_1, ADJUST_VALUE_2, ADJUST_VALUE_3, ADJUST_VALUE_4, ADJUST_VALUE_5, ADJUST_VALUE_6, ADJUST_VALUE_7, ADJUST_VALUE_8, ADJUST_VALUE_9, SHAPE_ID, ROTATION, FILL_FORMAT, LINE_FORMAT, BLIP_FORMAT, TEXT_FORMAT, SHADOW_FORMAT, OUTER_SHADOW_FORMAT, INNER_SHADOW_FORMAT, GLOW_FORMAT, SOFT_EDGES_FORMAT, REFLECTION_FORMAT, PRESET_SHADOW_FORMAT, BEVEL_FORMAT, BLUR_FORMAT, SCENE_3D_FORMAT, SHAPE_3D_FORMAT, THREE_D_FORMAT, GEO_TEXT_FORMAT, INK_FORMAT, FILL_PATTERN, FILL_TEXTURE, FILL_FORMAT_EXT, BOUNDS, ANCHOR, ANCHOR_BOUNDS, BOUNDS_OVERRIDE, GROUP_BOUNDS, ROTATED_BOUNDS, COORDINATE_SPACE, PATH, FORMULAS, ADJUST_VALUES, ADJUST_HANDLES, TEXT_BOX_RECT, CONNECT_LOCATION, CONNECT_ANGLES, guideLineList, WRAP_POLYGON, WRAP_DISTANCE, CLIENT_DATA, CLIENT_TEXTBOX, TEXT_BODY, HYPERLINK, NAME, DESCRIPTION, ATTACHED_RULE, RAW_PROPERTIES, EXTENDED_PROPERTIES, EMBEDDED_EXCLUDED_KEY, COMMENT, COMMENT_INFO, COMMENT_PROPERTY, FILE_SIGNATURE, GEOMETRY, IN_CELL_KEY, IS_OLE_SHAPE, OLE_SHAPE, LAYOUT_MODE, NO_UNDO_KEY, OVERRIDE_PROPERTY, OVERRIDE_TEXT_PROPERTY, PLACEHOLDER_OVERRIDE, PLACEMENT, PROPERTY_MAP, TEXT_CACHE_KEY, VML_SHAPE, EXTRA_FLAG_PROPERTY, FLAG_PROPERTY};

	// ---- properties by key
	Object get(Key key);
	void put(Key key, Object value);
	void remove(Key key);
	boolean isDefined(Key key);
	Object getOwnValue(Key key);
	Set getKeySet();
	void putAllFrom(Format format);
	/**
	 * GroupShape's copy also copies each child and adds it to the new group, so the copied child's
	 * container is the new group.
	 */
	IShape copy();

	/**
	 * Every value type has the same six methods. Pass keys whose type matches: HIDDEN (BOOLEAN)
	 * goes with the boolean methods, and SHAPE_ID (LONG) with the long ones.
	 */
	boolean getBooleanProperty(Key key);
	void setBooleanProperty(Key key, boolean value);
	void removeBooleanProperty(Key key);
	boolean isDefined_BooleanProperty(Key key);
	boolean getOwnBooleanProperty(Key key);
	void setOwnBooleanProperty(Key key, boolean value);

	int getIntProperty(Key key);
	void setIntProperty(Key key, int value);
	void removeIntProperty(Key key);
	boolean isDefined_IntProperty(Key key);
	int getOwnIntProperty(Key key);
	void setOwnIntProperty(Key key, int value);

	long getLongProperty(Key key);
	void setLongProperty(Key key, long value);
	void removeLongProperty(Key key);
	boolean isDefined_LongProperty(Key key);
	long getOwnLongProperty(Key key);
	void setOwnLongProperty(Key key, long value);

	double getDoubleProperty(Key key);
	void setDoubleProperty(Key key, double value);
	void removeDoubleProperty(Key key);
	boolean isDefined_DoubleProperty(Key key);
	double getOwnDoubleProperty(Key key);
	void setOwnDoubleProperty(Key key, double value);

	Object getObjectProperty(Key key);
	void setObjectProperty(Key key, Object value);
	void removeObjectProperty(Key key);
	boolean isDefined_ObjectProperty(Key key);
	Object getOwnObjectProperty(Key key);
	void setOwnObjectProperty(Key key, Object value);

	/**
	 * These serve the index -1 keys, which have no slot. Unlike the void remove methods above,
	 * removeAdditionalProperty returns an Object.
	 */
	Object getAdditionalProperty(Key key);
	void putAdditionalProperty(Key key, Object value);
	Object removeAdditionalProperty(Key key);
	boolean isAdditionalPropertyDefined(Key key);

	// ---- identity and place
	long getShapeID();
	void setShapeID(long id);
	int getShapeType();
	void setShapeType(int type);
	/**
	 * In GroupShape, addChild sets this to the group, and removeChild clears it only if it still
	 * names the group. detachChild hands the child to the group's own container instead.
	 */
	IShapeContainer getContainer();
	void setContainer(IShapeContainer container);
	boolean isChild();
	IShape getResolveParent();
	void setResolveParent(IShape parent);

	// ---- geometry
	ShapeBounds getBounds();
	/**
	 * Takes an IClientBounds, while getBounds returns a ShapeBounds, so the value passed in and
	 * the value returned have different types.
	 */
	void setBounds(IClientBounds bounds);
	CoordinateSpace getCoordinateSpace();
	double getRotation();
	void setRotation(double rotation);
	boolean isFlipH();
	void setFlipH(boolean flip);
	boolean isFlipV();
	void setFlipV(boolean flip);
	int getAdjustValue(int index);
	void setAdjustValue(int index, int value);
	TextBoxRect getTextboxRect();
	java.awt.Point[] getWrapPolygonVertices();

	// ---- state
	boolean isHidden();
	void setHidden(boolean hidden);
	boolean isSelected();
	void setSelected(boolean selected);
	/**
	 * GroupShape answers this, isStrokeOK and isArrowOK as true when any child does, so a group
	 * with no children answers false for all three.
	 */
	boolean isFillOK();
	boolean isStrokeOK();
	boolean isArrowOK();
	boolean isShadowOK();
	boolean isRotateOK();
	void setRotateOK(boolean ok);
	boolean isInkType();
	boolean isUserDrawn();
	boolean isLockAgainstGrouping();
	boolean isLockAspectRatio();

	// ---- formats
	FillFormat getFillFormat();
	void setFillFormat(FillFormat format);
	LineFormat getLineFormat();
	void setLineFormat(LineFormat format);
	BlipFormat getBlipFormat();
	void setBlipFormat(BlipFormat format);
	TextFormat getTextFormat();
	void setTextFormat(TextFormat format);
	GeoTextFormat getGeoTextFormat();
	void setGeoTextFormat(GeoTextFormat format);
	OuterShadowFormat getOuterShadowFormat();
	void setOuterShadowFormat(OuterShadowFormat format);
	InnerShadowFormat getInnerShadowFormat();
	void setInnerShadowFormat(InnerShadowFormat format);
	GlowFormat getGlowFormat();
	void setGlowFormat(GlowFormat format);
	SoftEdgesFormat getSoftEdgesFormat();
	void setSoftEdgesFormat(SoftEdgesFormat format);
	ReflectionFormat getReflectionFormat();
	void setReflectionFormat(ReflectionFormat format);
	Scene3DFormat getScene3DFormat();
	void setScene3DFormat(Scene3DFormat format);
	Shape3DFormat getShape3DFormat();
	void setShape3DFormat(Shape3DFormat format);
	/**
	 * Ink has a getter here but no setter.
	 */
	InkFormat getInkFormat();

	// ---- client data and rules
	IClientData getClientData();
	void setClientData(IClientData data);
	ClientTextbox getClientTextbox();
	void setClientTextbox(ClientTextbox textbox);
	Rule.ConnectorRule getAttachedRule();
	void setAttachedRule(Rule.ConnectorRule rule);

	// ---- listeners
	void addModelListener(DrawingModelListener listener);
	/**
	 * A listener can follow every change or a single key. Removal comes in the same two forms,
	 * plus removeAllModelListener.
	 */
	void addModelListener(Key key, DrawingModelListener listener);
	void removeModelListener(DrawingModelListener listener);
	void removeModelListener(Key key, DrawingModelListener listener);
	void removeAllModelListener();
}
