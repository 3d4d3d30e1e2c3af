/*
 * Holds ten int values of an interactive info record in public fields. setValues assigns all ten
 * in one call, in parameter order, and clone builds a new atom around a cloned header and copies
 * each field across.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

public class InteractiveInfoAtom extends MRecord implements Cloneable {
	public int _soundRef;
	public int _exHyperlinkID;
	public int _action;
	public int _oleVerb;
	public int _jump;
	public int _flags;
	public int _hyperlinkType;
	public int _unknown1;
	public int _unknown2;
	public int _unknown3;
    
    public InteractiveInfoAtom(MHeader header) {
        super(header);
    }
    
	public final void setValues(int soundRef, int exHyperlinkID, int action,
			int oleVerb, int jump, int flags, int hyperlinkType,
			int unknown1, int unknown2, int unknown3) {
		_soundRef = soundRef;
		_exHyperlinkID = exHyperlinkID;
		_action = action;
		_oleVerb = oleVerb;
		_jump = jump;
		_flags = flags;
		_hyperlinkType = hyperlinkType;
		_unknown1 = unknown1;
		_unknown2 = unknown2;
		_unknown3 = unknown3;
	}

	@Override
	public Object clone(){
		// Each field is copied one by one, so a field added to this class stays at its default in
		// clones unless it is also copied here.
		InteractiveInfoAtom cloned = new InteractiveInfoAtom((MHeader)getHeader().clone());
		
		cloned._soundRef = _soundRef;
		cloned._exHyperlinkID = _exHyperlinkID;
		cloned._action = _action;
		cloned._oleVerb = _oleVerb;
		cloned._jump = _jump;
		cloned._flags = _flags;
		cloned._hyperlinkType = _hyperlinkType;
		cloned._unknown1 = _unknown1;
		cloned._unknown2 = _unknown2;
		cloned._unknown3 = _unknown3;
		
		return cloned;
	}
}
