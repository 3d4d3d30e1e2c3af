/*
 * Describes a 3D scene as typed properties of a Format: camera preset, field of view, zoom and
 * rotation, light rig type, direction and rotation, backdrop anchor, normal and up vector, and an
 * extension list. Each Key carries its value type, index, name and default. The constructors
 * register every key through KEYS, and the accessors below read or write one key each, several of
 * them under two names.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Camera, light rig and backdrop of a 3D scene.
 */
public class Scene3DFormat extends Format {

	private static final long serialVersionUID = 5271190447066290233L;

	/** Camera preset name. */
	public static final Key CAMERA_PRESET = new Key(1L << 2, Key.OBJECT, 2, "CAMERA_PRESET", "orthographicFront");
	/** Field of view in 60000ths of a degree. */
	public static final Key CAMERA_FIELD_OF_VIEW = new Key(1L << 0, Key.INT, 0, "CAMERA_FIELD_OF_VIEW", Integer.valueOf(0));
	/** Zoom in 1000ths of a percent. */
	public static final Key CAMERA_ZOOM = new Key(1L << 1, Key.INT, 1, "CAMERA_ZOOM", Integer.valueOf(100000));
	/** Camera rotation about x, in 60000ths of a degree. */
	public static final Key CAMERA_LATITUDE = new Key(1L << 2, Key.INT, 2, "CAMERA_LATITUDE", Integer.valueOf(0));
	/** Camera rotation about y. */
	public static final Key CAMERA_LONGITUDE = new Key(1L << 3, Key.INT, 3, "CAMERA_LONGITUDE", Integer.valueOf(0));
	/** Camera rotation about z. */
	public static final Key CAMERA_REVOLUTION = new Key(1L << 4, Key.INT, 4, "CAMERA_REVOLUTION", Integer.valueOf(0));
	/** Light rig preset name. */
	public static final Key LIGHT_RIG_TYPE = new Key(1L << 3, Key.OBJECT, 3, "LIGHT_RIG_TYPE", "threePt");
	/** Light rig direction. */
	public static final Key LIGHT_RIG_DIRECTION = new Key(1L << 4, Key.OBJECT, 4, "LIGHT_RIG_DIRECTION", "t");
	/** Light rig rotation about x. */
	public static final Key LIGHT_RIG_LATITUDE = new Key(1L << 5, Key.INT, 5, "LIGHT_RIG_LATITUDE", Integer.valueOf(0));
	/** Light rig rotation about y. */
	public static final Key LIGHT_RIG_LONGITUDE = new Key(1L << 6, Key.INT, 6, "LIGHT_RIG_LONGITUDE", Integer.valueOf(0));
	/** Light rig rotation about z. */
	public static final Key LIGHT_RIG_REVOLUTION = new Key(1L << 7, Key.INT, 7, "LIGHT_RIG_REVOLUTION", Integer.valueOf(0));
	/** Whether a backdrop plane is set. */
	public static final Key BACKDROP = new Key(1L << 5, Key.OBJECT, 5, "BACKDROP", null);
	/** Backdrop anchor. */
	public static final Key BACKDROP_ANCHOR_X = new Key(1L << 0, Key.LONG, 0, "BACKDROP_ANCHOR_X", Long.valueOf(0L));
	/**
	 * Every key's mask bit is 1L shifted by its index, and INT, LONG and OBJECT keys each number
	 * their indexes separately, so one bit recurs across types; BACKDROP_ANCHOR_Y and CAMERA_ZOOM
	 * both use 1L << 1.
	 */
	public static final Key BACKDROP_ANCHOR_Y = new Key(1L << 1, Key.LONG, 1, "BACKDROP_ANCHOR_Y", Long.valueOf(0L));
	public static final Key BACKDROP_ANCHOR_Z = new Key(1L << 2, Key.LONG, 2, "BACKDROP_ANCHOR_Z", Long.valueOf(0L));
	/** Backdrop normal. */
	public static final Key BACKDROP_NORMAL_X = new Key(1L << 3, Key.LONG, 3, "BACKDROP_NORMAL_X", Long.valueOf(0L));
	public static final Key BACKDROP_NORMAL_Y = new Key(1L << 4, Key.LONG, 4, "BACKDROP_NORMAL_Y", Long.valueOf(0L));
	public static final Key BACKDROP_NORMAL_Z = new Key(1L << 5, Key.LONG, 5, "BACKDROP_NORMAL_Z", Long.valueOf(0L));
	/** Backdrop up vector. */
	public static final Key BACKDROP_UP_X = new Key(1L << 6, Key.LONG, 6, "BACKDROP_UP_X", Long.valueOf(0L));
	public static final Key BACKDROP_UP_Y = new Key(1L << 7, Key.LONG, 7, "BACKDROP_UP_Y", Long.valueOf(0L));
	public static final Key BACKDROP_UP_Z = new Key(1L << 8, Key.LONG, 8, "BACKDROP_UP_Z", Long.valueOf(0L));
	/** Extensions of the source. */
	public static final Key EXTENSION_LIST = new Key(1L << 6, Key.OBJECT, 6, "EXTENSION_LIST", null);
	// other names callers use for the same keys
	public static final Key CAMERA_FOV = CAMERA_FIELD_OF_VIEW;
	/**
	 * The aliases are the same Key objects as the camera rotation keys, so a value written through
	 * either name is one value.
	 */
	public static final Key ROTATION_LAT = CAMERA_LATITUDE;
	public static final Key ROTATION_LON = CAMERA_LONGITUDE;
	public static final Key ROTATION_REV = CAMERA_REVOLUTION;
	/**
	 * Lists each key declared above once, aliases excluded because they are the same objects,
	 * after the inherited RESOLVE_PARENT and STYLE_REFERENCE.
	 */
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, CAMERA_PRESET, CAMERA_FIELD_OF_VIEW, CAMERA_ZOOM, CAMERA_LATITUDE, CAMERA_LONGITUDE, CAMERA_REVOLUTION, LIGHT_RIG_TYPE, LIGHT_RIG_DIRECTION, LIGHT_RIG_LATITUDE, LIGHT_RIG_LONGITUDE, LIGHT_RIG_REVOLUTION, BACKDROP, BACKDROP_ANCHOR_X, BACKDROP_ANCHOR_Y, BACKDROP_ANCHOR_Z, BACKDROP_NORMAL_X, BACKDROP_NORMAL_Y, BACKDROP_NORMAL_Z, BACKDROP_UP_X, BACKDROP_UP_Y, BACKDROP_UP_Z, EXTENSION_LIST};

	public Scene3DFormat() {
		this(false);
	}

	/**
	 * Passes KEYS to allocate, the same array getKeys returns, so the keys set up here and the
	 * keys reported stay in step.
	 */
	public Scene3DFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	/**
	 * The cast throws ClassCastException if anything other than a String was stored under
	 * CAMERA_PRESET through setObjectProperty.
	 */
	public final String getCameraPreset() {
		return (String) getObjectProperty(CAMERA_PRESET);
	}

	public final void setCameraPreset(String value) {
		setObjectProperty(CAMERA_PRESET, value);
	}

	public final String getLightRigType() {
		return (String) getObjectProperty(LIGHT_RIG_TYPE);
	}

	public final void setLightRigType(String value) {
		setObjectProperty(LIGHT_RIG_TYPE, value);
	}

	public final String getLightRigDirection() {
		return (String) getObjectProperty(LIGHT_RIG_DIRECTION);
	}

	/**
	 * Reads the same LIGHT_RIG_DIRECTION value as getLightRigDirection.
	 */
	public final String getLightDirection() {
		return (String) getObjectProperty(LIGHT_RIG_DIRECTION);
	}

	public final void setLightRigDirection(String value) {
		setObjectProperty(LIGHT_RIG_DIRECTION, value);
	}

	/**
	 * Rotation about x is stored as CAMERA_LATITUDE and rotation about y as CAMERA_LONGITUDE, the
	 * same values setLatitude and setLongitude write.
	 */
	public final void setCameraRotationX(int value) {
		setIntProperty(CAMERA_LATITUDE, value);
	}

	public final void setCameraRotationY(int value) {
		setIntProperty(CAMERA_LONGITUDE, value);
	}

	public final void setLatitude(int value) {
		setIntProperty(CAMERA_LATITUDE, value);
	}

	public final void setLongitude(int value) {
		setIntProperty(CAMERA_LONGITUDE, value);
	}

	public final void setRevolution(int value) {
		setIntProperty(CAMERA_REVOLUTION, value);
	}
}
