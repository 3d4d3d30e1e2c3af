/*
 * Text body settings kept as object properties of a Format, sized by allKeys. A private bitmask of
 * key flags records which of these properties are defined. Setting a value sets that key's bit,
 * and setting null or removing clears it. The list and 3D getters create and store an empty value
 * on first read, so they never return null. copyFormat and getKeySet walk allKeys and use the mask
 * to decide what is present.
 */
package com.tf.drawing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TextBodyProperties extends Format {
	
	private static final long serialVersionUID = 1L;
	
    /**
     * The five flags are distinct single bits, so the mask can track each key independently.
     */
    public static final IShape.Key stringKey = new IShape.Key( 0x00000004L, 0, 2 );
    public static final IShape.Key listKey = new IShape.Key(0x00000008L, 0, 3);
    public static final IShape.Key flagKey = new IShape.Key(0x00000010L, 0, 4);
    public static final IShape.Key scene3DKey = new IShape.Key(0x00000020L, 0, 5);
    public static final IShape.Key shape3DKey = new IShape.Key(0x00000040L, 0, 6);
    // Names the filters use for the keys above.
    public static final IShape.Key PRESET_TEXT_WARP = stringKey;
    public static final IShape.Key ADJUST_VALUES = listKey;
    public static final IShape.Key FLAT_TEXT = flagKey;
    public static final IShape.Key SCENE_3D = scene3DKey;
    public static final IShape.Key SHAPE_3D = shape3DKey;

    public static final IShape.Key allKeys[] = {
        RESOLVE_PARENT, STYLE_REFERENCE, stringKey, listKey, flagKey, scene3DKey, shape3DKey
    };

    /* object properties */
    private long textbodyProps_object_StateMask = 0;

    public TextBodyProperties(){
        // One slot per entry of allKeys, seven in all.
        objectProps = new Object[allKeys.length];
    }

    @Override
    public void setObjectProperty(IShape.Key key, Object value){
        super.setObjectProperty( key, value );	
        if (value != null) {
            // Setting stringKey to a string ORs 0x4 into the mask, and setting it to null clears
            // 0x4 again.
            textbodyProps_object_StateMask |= key.flag;
        } else {
            textbodyProps_object_StateMask &= ~key.flag;
        }
    }
    
    @Override
    public boolean isDefined_ObjectProperty(IShape.Key key){
        return ((textbodyProps_object_StateMask & key.flag) != 0);
    }

    @Override
    public void removeObjectProperty(IShape.Key key){
        // Only the bit is cleared, which is enough for isDefined_ObjectProperty, copyFormat and
        // getKeySet to treat the key as absent.
        textbodyProps_object_StateMask &=  ~key.flag;
    }
    
    public final String getText( ) {
        return (String) getObjectProperty(stringKey);
    }
    
    public final void setText( String val ) {
        setObjectProperty(stringKey, val);
    }
    
    public final ArrayList getTextList( ) {
        ArrayList list = (ArrayList) getObjectProperty(listKey);
        if( list  == null ) {
			list = new ArrayList();
			// The new list is stored, so later calls return the same list and edits to it persist.
			setTextList(list);
		}
		return list;
    }
    
    public final void setTextList( ArrayList list ) {
        setObjectProperty(listKey, list);
    }
    
    public final Scene3DFormat getScene3D() {
    	Scene3DFormat s3d = (Scene3DFormat)this.getObjectProperty(scene3DKey);
    	if (s3d == null) {
    		s3d = new Scene3DFormat();
    		this.setScene3D(s3d);
    	}
    	return s3d;
    }
    
    public final void setScene3D(Scene3DFormat s3dFormat) {
    	setObjectProperty(scene3DKey, s3dFormat);
    }
    
    public final Shape3DFormat getShape3D() {
    	Shape3DFormat s3d = (Shape3DFormat)this.getObjectProperty(shape3DKey);
    	if (s3d == null) {
    		s3d = new Shape3DFormat();
    		this.setShape3D(s3d);
    	}
    	return s3d;
    }
    
    public final void setShape3D(Shape3DFormat s3dFormat) {
    	setObjectProperty(shape3DKey, s3dFormat);
    }
    
	/**
	 * A new adjust value of the preset text warp, to be added to {@link #getAdjustValues()}.
	 */
	public static ShapeGuide createAdjustValue() {
		// The guide is not stored; the caller must add it to getAdjustValues itself.
		return new ShapeGuide();
	}

	/** The adjust values ({@link ShapeGuide}) of the preset text warp, created when missing. */
	public final ArrayList getAdjustValues() {
		return getTextList();
	}

	public final void setPresetTextWarp(String warp) {
		setText(warp);
	}
	
    @Override
    protected Format copyFormat( Format format ) {
		TextBodyProperties f = (TextBodyProperties) super.copyFormat(format);
		int length = allKeys.length;
		for( int i = 0 ; i < length ; i++ ) {
			// Only keys whose mask bit is set are copied, so removed or null-set keys stay
			// undefined in the copy.
			if(  isDefined_ObjectProperty(allKeys[i]) ) {
				f.setObjectProperty(allKeys[i], getOwnObjectProperty(allKeys[i]));
			}
		}
		return f;
	}    

	@Override
	public Set getKeySet() {
		// Contains just the keys of allKeys whose bit is set in the mask.
		Set set = new HashSet();
		int length = allKeys.length;
		for( int i = 0 ; i < length ; i++ ) {
			if( this.isDefined_ObjectProperty(allKeys[i]) ) {
				set.add(allKeys[i]);
			}
		}
		return set;
	}    
        
}
