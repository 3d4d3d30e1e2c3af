package com.tf.drawing;

import com.tf.drawing.IShape.Key;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base of the key based property model. A key names its value type (Key.OBJECT, BOOLEAN, INT,
 * LONG, DOUBLE) and its slot in that type's array; a key counts as defined only once it is set on
 * this instance. An undefined key is looked up in the format set under RESOLVE_PARENT, and then
 * answers the format's default value. Values kept outside the slots (pictures, ids handed between
 * filters) go to the additional properties.
 */
public class Format implements Serializable, Cloneable {

	private static final long serialVersionUID = 6411406208123390172L;

	/** The format (or shape) this one falls back on for undefined keys. */
	public static final Key RESOLVE_PARENT = new Key(0x1L, Key.OBJECT, 0, "resolveParent");
	/** The theme style reference ({@link StyleRef}) the values came from. */
	public static final Key STYLE_REFERENCE = new Key(0x2L, Key.OBJECT, 1, "styleReference");

	public static final Key[] FORMAT_KEYS = {RESOLVE_PARENT, STYLE_REFERENCE};

	protected boolean[] booleanProps = new boolean[0];
	protected int[] intProps = new int[0];
	protected long[] longProps = new long[0];
	protected double[] doubleProps = new double[0];
	protected Object[] objectProps = new Object[FORMAT_KEYS.length];

	/** Which slots are defined, one set per value type, indexed by key slot. */
	private BitSet[] defined = new BitSet[5];

	private HashMap additionalProps;

	/** Whether this is a format of defaults, which answers every key with its default. */
	protected boolean defaultFormat;

	public Format() {
	}

	public Format(boolean defaultFormat) {
		this.defaultFormat = defaultFormat;
	}

	/**
	 * Sizes the slot arrays from a key table of the subclass.
	 */
	protected final void allocate(Key[] keys) {
		int[] counts = new int[5];
		for (int i = 0; i < keys.length; i++) {
			counts[keys[i].type] = Math.max(counts[keys[i].type], keys[i].index + 1);
		}
		objectProps = new Object[Math.max(counts[Key.OBJECT], FORMAT_KEYS.length)];
		booleanProps = new boolean[counts[Key.BOOLEAN]];
		intProps = new int[counts[Key.INT]];
		longProps = new long[counts[Key.LONG]];
		doubleProps = new double[counts[Key.DOUBLE]];
	}

	/** The keys this format holds; subclasses list theirs. */
	public Key[] getKeys() {
		return FORMAT_KEYS;
	}

	public final boolean isDefaultFormat() {
		return defaultFormat;
	}

	/** Whether this is a format of defaults, answered for a shape that sets none of its own. */
	public final boolean isConstant() {
		return defaultFormat;
	}

	private boolean isSet(Key key) {
		BitSet set = defined[key.type];
		return set != null && set.get(key.index);
	}

	private void mark(Key key, boolean on) {
		BitSet set = defined[key.type];
		if (set == null) {
			if (!on) return;
			set = defined[key.type] = new BitSet();
		}
		set.set(key.index, on);
	}

	/** The parent to fall back on: a format set under RESOLVE_PARENT, else null. */
	protected Format getParentFormat() {
		Object parent = isDefined_ObjectProperty(RESOLVE_PARENT) ? getOwnObjectProperty(RESOLVE_PARENT) : null;
		return (parent instanceof Format && parent != this) ? (Format) parent : null;
	}

	// ---- boolean
	public boolean isDefined_BooleanProperty(Key key) {
		return isSet(key);
	}

	public void setBooleanProperty(Key key, boolean value) {
		booleanProps[key.index] = value;
		mark(key, true);
	}

	public void setOwnBooleanProperty(Key key, boolean value) {
		setBooleanProperty(key, value);
	}

	public boolean getOwnBooleanProperty(Key key) {
		return booleanProps[key.index];
	}

	public boolean getBooleanProperty(Key key) {
		if (isDefined_BooleanProperty(key)) return getOwnBooleanProperty(key);
		Format parent = getParentFormat();
		return parent != null ? parent.getBooleanProperty(key) : getBooleanDefaultValue(key);
	}

	public void removeBooleanProperty(Key key) {
		mark(key, false);
	}

	public boolean getBooleanDefaultValue(Key key) {
		return key.defaultValue instanceof Boolean && ((Boolean) key.defaultValue).booleanValue();
	}

	// ---- int
	public boolean isDefined_IntProperty(Key key) {
		return isSet(key);
	}

	public void setIntProperty(Key key, int value) {
		if (key.type != Key.INT) {
			put(key, Integer.valueOf(value));
			return;
		}
		intProps[key.index] = value;
		mark(key, true);
	}

	public void setOwnIntProperty(Key key, int value) {
		setIntProperty(key, value);
	}

	public int getOwnIntProperty(Key key) {
		return intProps[key.index];
	}

	public int getIntProperty(Key key) {
		if (key.type != Key.INT) return number(get(key)).intValue();
		if (isDefined_IntProperty(key)) return getOwnIntProperty(key);
		Format parent = getParentFormat();
		return parent != null ? parent.getIntProperty(key) : getIntDefaultValue(key);
	}

	public void removeIntProperty(Key key) {
		mark(key, false);
	}

	public int getIntDefaultValue(Key key) {
		return key.defaultValue instanceof Number ? ((Number) key.defaultValue).intValue() : 0;
	}

	// ---- long
	public boolean isDefined_LongProperty(Key key) {
		return isSet(key);
	}

	public void setLongProperty(Key key, long value) {
		if (key.type != Key.LONG) {
			put(key, Long.valueOf(value));
			return;
		}
		longProps[key.index] = value;
		mark(key, true);
	}

	public void setOwnLongProperty(Key key, long value) {
		setLongProperty(key, value);
	}

	public long getOwnLongProperty(Key key) {
		return longProps[key.index];
	}

	public long getLongProperty(Key key) {
		if (key.type != Key.LONG) return number(get(key)).longValue();
		if (isDefined_LongProperty(key)) return getOwnLongProperty(key);
		Format parent = getParentFormat();
		return parent != null ? parent.getLongProperty(key) : getLongDefaultValue(key);
	}

	public void removeLongProperty(Key key) {
		mark(key, false);
	}

	public long getLongDefaultValue(Key key) {
		return key.defaultValue instanceof Number ? ((Number) key.defaultValue).longValue() : 0L;
	}

	// ---- double
	public boolean isDefined_DoubleProperty(Key key) {
		return isSet(key);
	}

	public void setDoubleProperty(Key key, double value) {
		if (key.type != Key.DOUBLE) {
			put(key, Double.valueOf(value));
			return;
		}
		doubleProps[key.index] = value;
		mark(key, true);
	}

	public void setOwnDoubleProperty(Key key, double value) {
		setDoubleProperty(key, value);
	}

	public double getOwnDoubleProperty(Key key) {
		return doubleProps[key.index];
	}

	public double getDoubleProperty(Key key) {
		if (key.type != Key.DOUBLE) return number(get(key)).doubleValue();
		if (isDefined_DoubleProperty(key)) return getOwnDoubleProperty(key);
		Format parent = getParentFormat();
		return parent != null ? parent.getDoubleProperty(key) : getDoubleDefaultValue(key);
	}

	public void removeDoubleProperty(Key key) {
		mark(key, false);
	}

	public double getDoubleDefaultValue(Key key) {
		return key.defaultValue instanceof Number ? ((Number) key.defaultValue).doubleValue() : 0.0;
	}

	// ---- object
	public boolean isDefined_ObjectProperty(Key key) {
		return isSet(key);
	}

	public void setObjectProperty(Key key, Object value) {
		objectProps[key.index] = value;
		mark(key, true);
	}

	public void setOwnObjectProperty(Key key, Object value) {
		setObjectProperty(key, value);
	}

	public Object getOwnObjectProperty(Key key) {
		return objectProps[key.index];
	}

	public Object getObjectProperty(Key key) {
		if (isDefined_ObjectProperty(key)) return getOwnObjectProperty(key);
		if (key == RESOLVE_PARENT) return null;
		Format parent = getParentFormat();
		return parent != null ? parent.getObjectProperty(key) : getObjectDefaultValue(key);
	}

	public void removeObjectProperty(Key key) {
		mark(key, false);
		if (key.index < objectProps.length) objectProps[key.index] = null;
	}

	public Object getObjectDefaultValue(Key key) {
		return key.defaultValue;
	}

	/** A value as a number: booleans count as 1 and 0, null as 0. */
	private static Number number(Object value) {
		if (value instanceof Number) return (Number) value;
		if (value instanceof Boolean) return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		return Integer.valueOf(0);
	}

	// ---- by key type
	public boolean isDefined(Key key) {
		switch (key.type) {
		case Key.BOOLEAN: return isDefined_BooleanProperty(key);
		case Key.INT: return isDefined_IntProperty(key);
		case Key.LONG: return isDefined_LongProperty(key);
		case Key.DOUBLE: return isDefined_DoubleProperty(key);
		default: return isDefined_ObjectProperty(key);
		}
	}

	/** The resolved value of the key, boxed. */
	public Object get(Key key) {
		switch (key.type) {
		case Key.BOOLEAN: return Boolean.valueOf(getBooleanProperty(key));
		case Key.INT: return Integer.valueOf(getIntProperty(key));
		case Key.LONG: return Long.valueOf(getLongProperty(key));
		case Key.DOUBLE: return Double.valueOf(getDoubleProperty(key));
		default: return getObjectProperty(key);
		}
	}

	/** The default of the key on this format, boxed. */
	public Object getDefaultValue(Key key) {
		switch (key.type) {
		case Key.BOOLEAN: return Boolean.valueOf(getBooleanDefaultValue(key));
		case Key.INT: return Integer.valueOf(getIntDefaultValue(key));
		case Key.LONG: return Long.valueOf(getLongDefaultValue(key));
		case Key.DOUBLE: return Double.valueOf(getDoubleDefaultValue(key));
		default: return getObjectDefaultValue(key);
		}
	}

	/** The value defined on this instance, boxed, or null when the key is not defined here. */
	public Object getOwnValue(Key key) {
		if (!isDefined(key)) return null;
		switch (key.type) {
		case Key.BOOLEAN: return Boolean.valueOf(getOwnBooleanProperty(key));
		case Key.INT: return Integer.valueOf(getOwnIntProperty(key));
		case Key.LONG: return Long.valueOf(getOwnLongProperty(key));
		case Key.DOUBLE: return Double.valueOf(getOwnDoubleProperty(key));
		default: return getOwnObjectProperty(key);
		}
	}

	/** Sets a boxed value under the key; a null object value removes an object key. */
	public void put(Key key, Object value) {
		switch (key.type) {
		case Key.BOOLEAN: setBooleanProperty(key, value instanceof Boolean ? ((Boolean) value).booleanValue() : number(value).intValue() != 0); break;
		case Key.INT: setIntProperty(key, number(value).intValue()); break;
		case Key.LONG: setLongProperty(key, number(value).longValue()); break;
		case Key.DOUBLE: setDoubleProperty(key, number(value).doubleValue()); break;
		default:
			if (value == null) removeObjectProperty(key);
			else setObjectProperty(key, value);
		}
	}

	public void remove(Key key) {
		switch (key.type) {
		case Key.BOOLEAN: removeBooleanProperty(key); break;
		case Key.INT: removeIntProperty(key); break;
		case Key.LONG: removeLongProperty(key); break;
		case Key.DOUBLE: removeDoubleProperty(key); break;
		default: removeObjectProperty(key);
		}
	}

	/** Copies every key the given format defines onto this one. */
	public void putAllFrom(Format format) {
		for (Iterator it = format.getKeySet().iterator(); it.hasNext();) {
			Key key = (Key) it.next();
			put(key, format.getOwnValue(key));
		}
		if (format.additionalProps != null) {
			for (Iterator it = format.additionalProps.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				putAdditionalProperty((Key) e.getKey(), e.getValue());
			}
		}
	}

	/** True when no key is defined. */
	public boolean isEmpty() {
		return getKeySet().isEmpty();
	}

	/** The keys defined on this instance. */
	public Set getKeySet() {
		Set set = new HashSet();
		Key[] keys = getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (isDefined(keys[i])) set.add(keys[i]);
		}
		return set;
	}

	// ---- additional properties
	public Object getAdditionalProperty(Key key) {
		return additionalProps == null ? null : additionalProps.get(key);
	}

	public void putAdditionalProperty(Key key, Object value) {
		if (additionalProps == null) additionalProps = new HashMap();
		additionalProps.put(key, value);
	}

	public Object removeAdditionalProperty(Key key) {
		return additionalProps == null ? null : additionalProps.remove(key);
	}

	public boolean isAdditionalPropertyDefined(Key key) {
		return additionalProps != null && additionalProps.containsKey(key);
	}

	// ---- copies
	/**
	 * Copies the defined keys of this format onto the destination and returns it.
	 */
	protected Format copyFormat(Format dest) {
		Key[] keys = getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (isDefined(keys[i])) dest.put(keys[i], getOwnValue(keys[i]));
		}
		if (additionalProps != null) dest.additionalProps = (HashMap) additionalProps.clone();
		return dest;
	}

	/** A new format of the same class with the keys defined here. */
	public Format copyFormat() {
		return copyFormat(newInstance());
	}

	public final Format copyFormatTo(Format dest) {
		return copyFormat(dest);
	}

	/** An empty format of the same class. */
	protected Format newInstance() {
		try {
			java.lang.reflect.Constructor c = getClass().getDeclaredConstructor();
			c.setAccessible(true);
			return (Format) c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(getClass().getName() + " has no default constructor", e);
		}
	}

	@Override
	public Object clone() {
		return copyFormat();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Format other = (Format) obj;
		Set keys = getKeySet();
		if (!keys.equals(other.getKeySet())) return false;
		for (Iterator it = keys.iterator(); it.hasNext();) {
			Key key = (Key) it.next();
			Object a = getOwnValue(key), b = other.getOwnValue(key);
			if (a == null ? b != null : !a.equals(b)) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() ^ getKeySet().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(getClass().getSimpleName()).append('{');
		for (Iterator it = getKeySet().iterator(); it.hasNext();) {
			Key key = (Key) it.next();
			buf.append(key).append('=').append(getOwnValue(key));
			if (it.hasNext()) buf.append(", ");
		}
		return buf.append('}').toString();
	}
}
