/*
 * Fills InteractiveInfoAtom records. Shapes get a fixed value set. For a hyperlink, an action,
 * jump and hyperlink type are derived from the action URI of the document's external hyperlink
 * object. The action is classified first and decides whether the jump and hyperlink-type steps
 * run; each of those steps leaves its field at 0 when it does not apply.
 */
package com.tf.show.filter.binary.export;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.filter.binary.util.ShowRecordUtils;

import java.net.URI;

/**
 * hyperlink를 atom으로 변환하는 builder 클래스
 */
public final class InteractiveInfoBuilder {
	
	/**
	 * shape에 대한 InteractiveInfoAtom을 만든다.
	 * @param shape IShape
	 * @return InteractiveInfoAtom
	 */
	public static InteractiveInfoAtom createShapeInteractiveInfo(IShape shape) {
		InteractiveInfoAtom atom = (InteractiveInfoAtom)ShowRecordUtils.createRecord(4083);
		
		// Media shapes differ from other shapes only in the third value, 6 instead of 0.
		if(shape instanceof ShowMediaShape){
			atom.setValues(0, 0, 6, 0, 0, 0, 255, 159, 13, 48);
		}else{
			atom.setValues(0, 0, 0, 0, 0, 0, 255, 159, 13, 48);
		}
		
		return atom;
	}
	
	/**
	 * hyperlink를 InteractiveInfoAtom으로 변환한다.
	 * 
	 * @param doc
	 *            ShowDoc
	 * @param hyperlinkId
	 *            외부 hyperlink 객체의 id
	 * @return InteractiveInfoAtom
	 */
	public static InteractiveInfoAtom createHyperlinkInfo(ShowDoc doc, Integer hyperlinkId) {
		InteractiveInfoAtom atom = (InteractiveInfoAtom) ShowRecordUtils.createRecord(4083);
		atom._soundRef = 0;
		atom._oleVerb = 0;
		atom._flags = 0;
		
		if (hyperlinkId != null ) {
			atom._exHyperlinkID = hyperlinkId;
			ExternalObject externObj = doc.getExternalObject(hyperlinkId);
			
			// ACTION type
			Integer action = 0;
			// The action stays 0 when the external object is missing or is not an
			// ExternalHyperlinkObject, and then jump and hyperlink type are 0 too. A null action
			// URI gives 4, the exact program URI gives 2, the listed prefixes and the exact
			// slide-jump URI give 4, and any other URI gives 3.
			if (externObj instanceof ExternalHyperlinkObject ) {
				ExternalHyperlinkObject exHyperlinkObj = (ExternalHyperlinkObject)externObj;
				CTHyperlink hyperlink = exHyperlinkObj.hyperlink;

				String uri = hyperlink.getAction();
				if( uri != null ) {
					if (uri.equals("ppaction://program")) {
						action = 2;
					} else if (uri.startsWith("ppaction://customshow")) {
						action = 4;
					} else if (uri.startsWith("ppaction://hlinkfile") || uri.startsWith("ppaction://hlinkpres")) {
						action = 4;
					} else if (uri.equals("ppaction://hlinksldjump")) {
						action = 4;
					} else {
						action = 3;
					}
				} else {
					action = 4;
				}
			}
			atom._action = action;
			
			// JUMP type
			if (action.intValue() == 3) {
				// Action 3 only comes from a non-null URI, so uri.equals below never meets null.
				// Example: a hlinkshowjump URI with jump=nextslide gives action 3 and jump 1; an
				// unlisted URI leaves jump 0.
				Integer jump = 0;
				if (externObj instanceof ExternalHyperlinkObject ) {
					ExternalHyperlinkObject exHyperlinkObj = (ExternalHyperlinkObject)externObj;
					String uri = exHyperlinkObj.hyperlink.getAction();
					
					if (uri.equals("ppaction://hlinkshowjump?jump=firstslide")) {
						jump = 3;
					} else if (uri.equals("ppaction://hlinkshowjump?jump=lastslide")) {
						jump = 4;
					} else if (uri.equals("ppaction://hlinkshowjump?jump=nextslide")) {
						jump = 1;
					} else if (uri.equals("ppaction://hlinkshowjump?jump=previousslide")) {
						jump = 2;
					} else if (uri.equals("ppaction://hlinkshowjump?jump=lastslideviewed")) {
						jump = 5;
					} else if (uri.equals("ppaction://hlinkshowjump?jump=endshow")) {
						jump = 6;
					} else if (uri.equals("ppaction://hlinksldjump")) {
						jump = 7;
					}
				}
				atom._jump = jump;
			} else {
				atom._jump = 0;
			}
			
			// HYPERLINK type
			if (action.intValue() == 4) {
				// external
				Integer hyperlinkType = 0;
				// A null action URI gives 8. An hlinkfile action whose custom object is not a URI
				// leaves the type 0; with a URI, a missing scheme or one starting with file gives
				// 10, and a scheme such as http gives 8.
				if (externObj instanceof ExternalHyperlinkObject) {
					CTHyperlink hyperlink = ((ExternalHyperlinkObject)externObj).hyperlink;

					String uri = hyperlink.getAction();
					if (uri != null) {
						if (uri.startsWith("ppaction://customshow")) {
							hyperlinkType =  6;
						} else if (uri.startsWith("ppaction://hlinksldjump")) {
							hyperlinkType =  7;
						} else if(uri.startsWith("ppaction://hlinkfile")){
							Object customObject = hyperlink.getCustomObject();
							if( customObject instanceof URI ){
								URI cUri = (URI)customObject;
								String scheme = cUri.getScheme();
								if( null == scheme || scheme.startsWith("file") ){
									hyperlinkType =  10;
								} else{
									hyperlinkType =  8;
								}
							}
						} else if (uri.startsWith("ppaction://hlinkpres")) {
							hyperlinkType =  9;
						}
					} else {
						hyperlinkType =  8;
					}
				}
				atom._hyperlinkType = hyperlinkType;
			} else {
				atom._hyperlinkType = 0;
			}
		} else {
			// Without a hyperlink every code is 0 except the hyperlink type. That type is 255,
			// unlike the 0 used when a link exists but no type matches.
			atom._exHyperlinkID = 0;
			atom._action = 0;
			atom._jump = 0;
			atom._hyperlinkType = 255;
		}
		return atom;
	}

}
