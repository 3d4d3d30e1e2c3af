package com.tf.show.doc.external;

import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.binaryrecord.ExOleObjStg;

/**
 * Object that represents an embedded OLE object
 */
public class ExternalOLEObject extends ExternalObject {
    
    public MContainer exEmbed;

    public ExOleObjStg data;
    
    /**
     * Constructor
     * 
     * @param exEmbed MContainer
     * @param data ExOleObjStg
     */
    public ExternalOLEObject(MContainer exEmbed, ExOleObjStg data) {
        this.exEmbed = exEmbed;
        this.data = data;
    }

    /**
     * Equality checker of this object
     *
     * @param   o   Another object for checking
     * @return  true    If the given object is same one
     *          false   Otherwise
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if ( o instanceof ExternalOLEObject ) {
            ExternalOLEObject oleObject = (ExternalOLEObject)o;
            // Equality compares only the storage data, not exEmbed; a null data field throws
            // NullPointerException.
            result = this.data.equals(oleObject.data);
        }
        
        return result;
    }

    /**
     * Returns hash code of this object
     *
     * @return  hash code of this object
     */
    @Override
    public int hashCode() {
        // A constant per-class hash keeps equal objects hashing alike whatever ExOleObjStg.equals
        // compares.
        return ExternalOLEObject.class.hashCode();
    }
    
}
