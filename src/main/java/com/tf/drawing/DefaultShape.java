/*
 * Keeps a shape's properties in Format's keyed store over SHAPE_KEYS and adds change notification.
 * Each public set or remove method reads the key's own value, applies the change through Format,
 * then sends a DrawingModelEvent with the old and new own values to the listeners registered for
 * that key or for every key; the setOwn methods call Format directly and notify nobody. Adjust
 * values, the text box rect and the fill and arrow flags fall back to the preset template that
 * ShapeTemplates gives for the shape type. Copies duplicate the own properties, cloning formats
 * and bounds.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;
import com.tf.drawing.vml.TextBoxRect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A shape whose properties are kept by key. Setting or removing a property tells the model
 * listeners ({@link DrawingModelEvent}); the setOwn methods set quietly, as filters do while
 * building a shape. Undefined properties come from the resolve parent, then the defaults.
 */
public class DefaultShape extends Format implements IShape {

	private static final long serialVersionUID = -8237458207419963516L;

	/** The holder of this shape: a slide, sheet, chart or group. */
	private transient IShapeContainer container;

	/** Listener entries: {key or null for every key, listener}. */
	private transient List modelListeners;

	/**
	 * SHAPE_KEYS is the same array getKeys returns, which copyFormat walks to find the defined
	 * properties.
	 */
	public DefaultShape() {
		allocate(SHAPE_KEYS);
	}

	@Override
	public Key[] getKeys() {
		return SHAPE_KEYS;
	}

	// ---- setting with events
	@Override
	public void setBooleanProperty(Key key, boolean value) {
		// The old own value is read before the set so that the event can carry both before and
		// after. The same three steps, read, change, fire, are repeated in every set and remove
		// method below.
		Object old = ownValueIfListened(key);
		super.setBooleanProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void setIntProperty(Key key, int value) {
		Object old = ownValueIfListened(key);
		super.setIntProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void setLongProperty(Key key, long value) {
		Object old = ownValueIfListened(key);
		super.setLongProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void setDoubleProperty(Key key, double value) {
		Object old = ownValueIfListened(key);
		super.setDoubleProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void setObjectProperty(Key key, Object value) {
		Object old = ownValueIfListened(key);
		super.setObjectProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void removeBooleanProperty(Key key) {
		// Removing also fires an event; its new value is whatever getOwnValue returns once the key
		// is gone.
		Object old = ownValueIfListened(key);
		super.removeBooleanProperty(key);
		fireModelChanged(key, old);
	}

	@Override
	public void removeIntProperty(Key key) {
		Object old = ownValueIfListened(key);
		super.removeIntProperty(key);
		fireModelChanged(key, old);
	}

	@Override
	public void removeLongProperty(Key key) {
		Object old = ownValueIfListened(key);
		super.removeLongProperty(key);
		fireModelChanged(key, old);
	}

	@Override
	public void removeDoubleProperty(Key key) {
		Object old = ownValueIfListened(key);
		super.removeDoubleProperty(key);
		fireModelChanged(key, old);
	}

	@Override
	public void removeObjectProperty(Key key) {
		Object old = ownValueIfListened(key);
		super.removeObjectProperty(key);
		fireModelChanged(key, old);
	}

	// ---- setting quietly
	@Override
	public void setOwnBooleanProperty(Key key, boolean value) {
		// Calls Format directly, skipping this class's overrides, so no old value is read and no
		// listener is called.
		super.setBooleanProperty(key, value);
	}

	@Override
	public void setOwnIntProperty(Key key, int value) {
		super.setIntProperty(key, value);
	}

	@Override
	public void setOwnLongProperty(Key key, long value) {
		super.setLongProperty(key, value);
	}

	@Override
	public void setOwnDoubleProperty(Key key, double value) {
		super.setDoubleProperty(key, value);
	}

	@Override
	public void setOwnObjectProperty(Key key, Object value) {
		super.setObjectProperty(key, value);
	}

	// ---- listeners
	private Object ownValueIfListened(Key key) {
		// When nobody listens, the store is not read at all. The null returned then never reaches
		// an event, because fireModelChanged returns on the same test.
		return modelListeners == null || modelListeners.isEmpty() ? null : getOwnValue(key);
	}

	private void fireModelChanged(Key key, Object oldValue) {
		if (modelListeners == null || modelListeners.isEmpty()) return;
		DrawingModelEvent e = new DrawingModelEvent(this, key, oldValue, getOwnValue(key));
		// Works on a snapshot, so a listener may add or remove listeners, itself included, inside
		// modelChanged without a ConcurrentModificationException.
		Object[] entries = modelListeners.toArray();
		for (int i = 0; i < entries.length; i++) {
			Object[] entry = (Object[]) entries[i];
			// A null key in the entry matches every key; any other key must be the same Key
			// object, compared by identity.
			if (entry[0] == null || entry[0] == key) {
				((DrawingModelListener) entry[1]).modelChanged(e);
			}
		}
	}

	@Override
	public void addModelListener(DrawingModelListener listener) {
		// A null key registers the listener for changes to every property.
		addModelListener(null, listener);
	}

	@Override
	public void addModelListener(Key key, DrawingModelListener listener) {
		// The list is created on first use and is transient, so listeners are not serialized.
		// Adding the same listener twice makes two entries, and it is then called twice for each
		// change.
		if (modelListeners == null) modelListeners = new ArrayList();
		modelListeners.add(new Object[] {key, listener});
	}

	@Override
	public void removeModelListener(DrawingModelListener listener) {
		// Removes every entry of this listener, compared by identity, whatever key it was
		// registered under.
		if (modelListeners == null) return;
		for (Iterator it = modelListeners.iterator(); it.hasNext();) {
			if (((Object[]) it.next())[1] == listener) it.remove();
		}
	}

	@Override
	public void removeModelListener(Key key, DrawingModelListener listener) {
		// Both parts must match, so a null key here removes only the registration for every key
		// and leaves the per-key ones in place.
		if (modelListeners == null) return;
		for (Iterator it = modelListeners.iterator(); it.hasNext();) {
			Object[] entry = (Object[]) it.next();
			if (entry[0] == key && entry[1] == listener) it.remove();
		}
	}

	@Override
	public void removeAllModelListener() {
		// The next addModelListener call creates a new list.
		modelListeners = null;
	}

	// ---- copies
	/** Copies the defined properties; formats and bounds are copied, not shared. */
	@Override
	protected Format copyFormat(Format dest) {
		// Only defined (own) values are copied. A shape held as a value, such as a resolve parent,
		// is a Format too, but the IShape test below keeps it shared by reference rather than
		// copied.
		DefaultShape shape = (DefaultShape) dest;
		Key[] keys = getKeys();
		for (int i = 0; i < keys.length; i++) {
			Key key = keys[i];
			if (!isDefined(key)) continue;
			Object value = getOwnValue(key);
			if (value instanceof Format && !(value instanceof IShape)) {
				value = ((Format) value).copyFormat();
			} else if (value instanceof ShapeBounds) {
				value = ((ShapeBounds) value).clone();
			}
			// Object values go through setOwnObjectProperty, so storing them on the copy calls no
			// model listener.
			if (key.type == Key.OBJECT) shape.setOwnObjectProperty(key, value);
			else shape.put(key, value);
		}
		// Additional properties are copied by reference, not cloned.
		for (int i = 0; i < EXTRA_KEYS.length; i++) {
			if (isAdditionalPropertyDefined(EXTRA_KEYS[i])) {
				shape.putAdditionalProperty(EXTRA_KEYS[i], getAdditionalProperty(EXTRA_KEYS[i]));
			}
		}
		return shape;
	}

	/**
	 * The additional properties that copyFormat carries over; any additional key left out of this
	 * list is not copied.
	 */
	private static final Key[] EXTRA_KEYS = {ANIMATION_INFOS, ANIMATION_SHAPE_ID, BLIP_BOUNDS, BLIP_SOURCE_ID,
		CUSTOM_SHAPE_TYPE, EFFECT_BOUNDS, IMAGE_BOUNDS, INHERITED_GROUP_FILL, PARENT_GROUP, PLACEHOLDER_FLAG};

	/** A copy of this shape with its own copies of the formats; it has no holder yet. */
	@Override
	public IShape copy() {
		return (IShape) copyFormat();
	}

	@Override
	public boolean equals(Object obj) {
		// Identity equality: two shapes with the same properties are still different, and hashCode
		// matches this, so a shape stays findable in a hash set while its properties change.
		return obj == this;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + getShapeID() + ", type=" + getShapeType() + "]";
	}

	// ---- identity and place
	@Override
	public long getShapeID() {
		return getLongProperty(SHAPE_ID);
	}

	@Override
	public void setShapeID(long id) {
		setLongProperty(SHAPE_ID, id);
	}

	@Override
	public int getShapeType() {
		return getIntProperty(SHAPE_TYPE);
	}

	@Override
	public void setShapeType(int type) {
		setIntProperty(SHAPE_TYPE, type);
	}

	@Override
	public IShapeContainer getContainer() {
		return container;
	}

	@Override
	public void setContainer(IShapeContainer container) {
		this.container = container;
	}

	/** Whether this shape is the child of a group. */
	@Override
	public boolean isChild() {
		// Only a GroupShape holder counts; a null holder or any other kind of container gives
		// false.
		return container instanceof GroupShape;
	}

	@Override
	public IShape getResolveParent() {
		// Reads the own value only, so a parent's parent is never taken as this shape's parent. A
		// defined value that is not an IShape gives null rather than a ClassCastException.
		Object parent = getOwnObjectProperty(RESOLVE_PARENT);
		return isDefined_ObjectProperty(RESOLVE_PARENT) && parent instanceof IShape ? (IShape) parent : null;
	}

	@Override
	public void setResolveParent(IShape parent) {
		// A null parent removes the key rather than storing null, so isDefined turns false; both
		// branches notify listeners.
		if (parent == null) removeObjectProperty(RESOLVE_PARENT);
		else setObjectProperty(RESOLVE_PARENT, parent);
	}

	// ---- geometry
	@Override
	public ShapeBounds getBounds() {
		return (ShapeBounds) getObjectProperty(BOUNDS);
	}

	@Override
	public void setBounds(IClientBounds bounds) {
		setObjectProperty(BOUNDS, bounds);
	}

	/** The coordinate space of the geometry, 21600 by 21600 when not set. */
	@Override
	public CoordinateSpace getCoordinateSpace() {
		CoordinateSpace space = (CoordinateSpace) getObjectProperty(COORDINATE_SPACE);
		// Never null: when no space is found, DEFAULT_SPACE is returned.
		return space != null ? space : CoordinateSpace.DEFAULT_SPACE;
	}

	public void setCoordinateSpace(CoordinateSpace space) {
		setObjectProperty(COORDINATE_SPACE, space);
	}

	@Override
	public double getRotation() {
		return getDoubleProperty(ROTATION);
	}

	@Override
	public void setRotation(double rotation) {
		setDoubleProperty(ROTATION, rotation);
	}

	@Override
	public boolean isFlipH() {
		return getBooleanProperty(FLIP_H);
	}

	@Override
	public void setFlipH(boolean flip) {
		setBooleanProperty(FLIP_H, flip);
	}

	@Override
	public boolean isFlipV() {
		return getBooleanProperty(FLIP_V);
	}

	@Override
	public void setFlipV(boolean flip) {
		setBooleanProperty(FLIP_V, flip);
	}

	/** The adjust value, or the default of the preset of this shape's type. */
	@Override
	public int getAdjustValue(int index) {
		// The order is: own value, then the resolve parent's getAdjustValue (which runs the same
		// steps on the parent), then the template's own value, then 0. Once a parent exists, the
		// template of this shape's type is not consulted here. Example: no own value, no parent,
		// template value 5400 gives 5400; with no template value it gives 0. An index outside
		// ADJUST_VALUE_KEYS throws ArrayIndexOutOfBoundsException.
		Key key = ADJUST_VALUE_KEYS[index];
		if (isDefined_IntProperty(key)) return getOwnIntProperty(key);
		IShape parent = getResolveParent();
		if (parent != null) return parent.getAdjustValue(index);
		AutoShape template = ShapeTemplates.getTemplate(getShapeType());
		// When this shape is its own type's template, its own value has already been checked, so
		// it falls to 0.
		return template != null && template != this && template.isDefined_IntProperty(key) ? template.getOwnIntProperty(key) : 0;
	}

	public void setAdjustValue(int index, int value) {
		setIntProperty(ADJUST_VALUE_KEYS[index], value);
	}

	/**
	 * Quiet counterpart of setAdjustValue, for building a shape without events.
	 */
	public void setOwnAdjustValue(int index, int value) {
		setOwnIntProperty(ADJUST_VALUE_KEYS[index], value);
	}

	public int getOwnAdjustValue(int index) {
		return getOwnIntProperty(ADJUST_VALUE_KEYS[index]);
	}

	public boolean isDefined_AdjustValue(int index) {
		return isDefined_IntProperty(ADJUST_VALUE_KEYS[index]);
	}

	@Override
	public TextBoxRect getTextboxRect() {
		// Falls back to the template's own rect and then to TextBoxRect.DEFAULT, so the result is
		// never null.
		TextBoxRect rect = (TextBoxRect) getObjectProperty(TEXT_BOX_RECT);
		if (rect == null) {
			AutoShape template = ShapeTemplates.getTemplate(getShapeType());
			if (template != null && template != this) rect = (TextBoxRect) template.getOwnObjectProperty(TEXT_BOX_RECT);
		}
		return rect != null ? rect : TextBoxRect.DEFAULT;
	}

	@Override
	public java.awt.Point[] getWrapPolygonVertices() {
		// May be null when no wrap polygon is set or inherited.
		return (java.awt.Point[]) getObjectProperty(WRAP_POLYGON);
	}

	// ---- state
	@Override
	public boolean isHidden() {
		return getBooleanProperty(HIDDEN);
	}

	@Override
	public void setHidden(boolean hidden) {
		setBooleanProperty(HIDDEN, hidden);
	}

	@Override
	public boolean isSelected() {
		return getBooleanProperty(SELECTED);
	}

	@Override
	public void setSelected(boolean selected) {
		setBooleanProperty(SELECTED, selected);
	}

	/**
	 * A flag of the shape, its resolve parent's, or the preset template's of its type (lines and
	 * connectors take no fill but take arrows).
	 */
	private boolean flag(Key key) {
		// With an own value or a resolve parent, getBooleanProperty decides and the template is
		// skipped. Only a shape with neither asks its type's template, and it takes the default
		// value when the template does not define the key.
		if (isDefined_BooleanProperty(key) || getResolveParent() != null) return getBooleanProperty(key);
		AutoShape template = ShapeTemplates.getTemplate(getShapeType());
		return template != this && template.isDefined_BooleanProperty(key) ? template.getOwnBooleanProperty(key)
				: getBooleanDefaultValue(key);
	}

	@Override
	public boolean isFillOK() {
		return flag(FILL_OK);
	}

	public void setFillOK(boolean ok) {
		setBooleanProperty(FILL_OK, ok);
	}

	@Override
	public boolean isStrokeOK() {
		// Unlike isFillOK and isArrowOK, this and the flags below do no template lookup.
		return getBooleanProperty(STROKE_OK);
	}

	@Override
	public boolean isArrowOK() {
		return flag(ARROW_OK);
	}

	public void setArrowOK(boolean ok) {
		setBooleanProperty(ARROW_OK, ok);
	}

	@Override
	public boolean isShadowOK() {
		return getBooleanProperty(SHADOW_OK);
	}

	@Override
	public boolean isRotateOK() {
		return getBooleanProperty(ROTATE_OK);
	}

	@Override
	public void setRotateOK(boolean ok) {
		setBooleanProperty(ROTATE_OK, ok);
	}

	@Override
	public boolean isInkType() {
		return getBooleanProperty(INK_TYPE);
	}

	public void setInkType(boolean ink) {
		setBooleanProperty(INK_TYPE, ink);
	}

	@Override
	public boolean isUserDrawn() {
		return getBooleanProperty(USER_DRAWN);
	}

	@Override
	public boolean isLockAgainstGrouping() {
		return getBooleanProperty(GROUPING_LOCKED);
	}

	@Override
	public boolean isLockAspectRatio() {
		return getBooleanProperty(LOCK_ASPECT_RATIO);
	}

	public void setConnectType(int type) {
		setIntProperty(CONNECT_TYPE, type);
	}

	public int getConnectType() {
		return getIntProperty(CONNECT_TYPE);
	}

	public String getName() {
		return (String) getObjectProperty(NAME);
	}

	// ---- formats
	/**
	 * The format under the key, or a new format of defaults (a constant, {@link Format#isConstant()})
	 * when none is set or inherited.
	 */
	private Format format(Key key, Format empty) {
		// Any value that is not a Format, null included, gives the fresh defaults object. That
		// object is not stored on the shape, so changes made to it are lost unless it is passed to
		// the setter. Callers build it on every call, even when a format is found.
		Object value = getObjectProperty(key);
		return value instanceof Format ? (Format) value : empty;
	}

	@Override
	public FillFormat getFillFormat() {
		return (FillFormat) format(FILL_FORMAT, new FillFormat(true));
	}

	@Override
	public void setFillFormat(FillFormat format) {
		setObjectProperty(FILL_FORMAT, format);
	}

	@Override
	public LineFormat getLineFormat() {
		return (LineFormat) format(LINE_FORMAT, new LineFormat(true));
	}

	@Override
	public void setLineFormat(LineFormat format) {
		setObjectProperty(LINE_FORMAT, format);
	}

	@Override
	public BlipFormat getBlipFormat() {
		return (BlipFormat) format(BLIP_FORMAT, new BlipFormat(true));
	}

	public BlipFormat getOwnBlipFormat() {
		// Own value only, with no inheritance and no defaults, so it may be null.
		return (BlipFormat) getOwnObjectProperty(BLIP_FORMAT);
	}

	public boolean isDefinedBlipFormat() {
		return isDefined_ObjectProperty(BLIP_FORMAT);
	}

	@Override
	public void setBlipFormat(BlipFormat format) {
		setObjectProperty(BLIP_FORMAT, format);
	}

	@Override
	public TextFormat getTextFormat() {
		return (TextFormat) format(TEXT_FORMAT, new TextFormat(true));
	}

	@Override
	public void setTextFormat(TextFormat format) {
		setObjectProperty(TEXT_FORMAT, format);
	}

	@Override
	public GeoTextFormat getGeoTextFormat() {
		return (GeoTextFormat) format(GEO_TEXT_FORMAT, new GeoTextFormat(true));
	}

	@Override
	public void setGeoTextFormat(GeoTextFormat format) {
		setObjectProperty(GEO_TEXT_FORMAT, format);
	}

	@Override
	public OuterShadowFormat getOuterShadowFormat() {
		return (OuterShadowFormat) format(OUTER_SHADOW_FORMAT, new OuterShadowFormat(true));
	}

	@Override
	public void setOuterShadowFormat(OuterShadowFormat format) {
		setObjectProperty(OUTER_SHADOW_FORMAT, format);
	}

	@Override
	public InnerShadowFormat getInnerShadowFormat() {
		return (InnerShadowFormat) format(INNER_SHADOW_FORMAT, new InnerShadowFormat(true));
	}

	@Override
	public void setInnerShadowFormat(InnerShadowFormat format) {
		setObjectProperty(INNER_SHADOW_FORMAT, format);
	}

	@Override
	public GlowFormat getGlowFormat() {
		return (GlowFormat) format(GLOW_FORMAT, new GlowFormat(true));
	}

	@Override
	public void setGlowFormat(GlowFormat format) {
		setObjectProperty(GLOW_FORMAT, format);
	}

	@Override
	public SoftEdgesFormat getSoftEdgesFormat() {
		return (SoftEdgesFormat) format(SOFT_EDGES_FORMAT, new SoftEdgesFormat(true));
	}

	@Override
	public void setSoftEdgesFormat(SoftEdgesFormat format) {
		setObjectProperty(SOFT_EDGES_FORMAT, format);
	}

	@Override
	public ReflectionFormat getReflectionFormat() {
		return (ReflectionFormat) format(REFLECTION_FORMAT, new ReflectionFormat(true));
	}

	@Override
	public void setReflectionFormat(ReflectionFormat format) {
		setObjectProperty(REFLECTION_FORMAT, format);
	}

	@Override
	public Scene3DFormat getScene3DFormat() {
		return (Scene3DFormat) format(SCENE_3D_FORMAT, new Scene3DFormat(true));
	}

	@Override
	public void setScene3DFormat(Scene3DFormat format) {
		setObjectProperty(SCENE_3D_FORMAT, format);
	}

	@Override
	public Shape3DFormat getShape3DFormat() {
		return (Shape3DFormat) format(SHAPE_3D_FORMAT, new Shape3DFormat(true));
	}

	@Override
	public void setShape3DFormat(Shape3DFormat format) {
		setObjectProperty(SHAPE_3D_FORMAT, format);
	}

	/** The ink strokes of an ink shape, or null. */
	@Override
	public InkFormat getInkFormat() {
		Object value = getObjectProperty(INK_FORMAT);
		// Unlike the other formats, there is no default object; null comes back when no ink format
		// is found.
		return value instanceof InkFormat ? (InkFormat) value : null;
	}

	// ---- client data and rules
	@Override
	public IClientData getClientData() {
		return (IClientData) getObjectProperty(CLIENT_DATA);
	}

	@Override
	public void setClientData(IClientData data) {
		setObjectProperty(CLIENT_DATA, data);
	}

	@Override
	public ClientTextbox getClientTextbox() {
		// Reads the own value only, so a textbox is never inherited from a resolve parent, unlike
		// client data.
		return (ClientTextbox) getOwnObjectProperty(CLIENT_TEXTBOX);
	}

	@Override
	public void setClientTextbox(ClientTextbox textbox) {
		// Null removes the key instead of storing null; both branches notify listeners.
		if (textbox == null) removeObjectProperty(CLIENT_TEXTBOX);
		else setObjectProperty(CLIENT_TEXTBOX, textbox);
	}

	@Override
	public Rule.ConnectorRule getAttachedRule() {
		// Own value only, so a rule is never inherited; null when none is attached.
		return (Rule.ConnectorRule) getOwnObjectProperty(ATTACHED_RULE);
	}

	@Override
	public void setAttachedRule(Rule.ConnectorRule rule) {
		if (rule == null) removeObjectProperty(ATTACHED_RULE);
		else setObjectProperty(ATTACHED_RULE, rule);
	}
}
