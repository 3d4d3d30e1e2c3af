/*
 * Converts between the transition stored on a slide in the document model and an Effect record
 * cached in a shared EffectTable. Reading goes through getEffect: a cached entry wins; otherwise
 * doGetTransition parses the slide's first transition child, including its name, extension type,
 * direction and pattern attributes and speed, into a preset index, a numeric direction code and a
 * speed, then stores the result. Writing goes through setEffect, which updates the table entry
 * and, only when one already existed, rebuilds the slide's transition element; toDirectionOrdinal
 * turns direction codes back into enum ordinals. Each stored Effect reuses its fields: type holds
 * the slide id, target the effect id, amount the speed and duration the direction code.
 */
package com.tf.thinkdroid.show.animation;

import com.tf.show.doc.Effect;
import com.tf.show.doc.EffectSource;
import com.tf.show.doc.EffectTable;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CTClockDirectionLordedorTransition;
import com.tf.show.doc.anim.CTCornerDirectionTransition;
import com.tf.show.doc.anim.CTEightDirectionLordedorTransition;
import com.tf.show.doc.anim.CTEightDirectionTransition;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTNoneLordedorTransition;
import com.tf.show.doc.anim.CTOptionalBlackTransition;
import com.tf.show.doc.anim.CTOrientationTransition;
import com.tf.show.doc.anim.CTPivotDirectionLordedorTransition;
import com.tf.show.doc.anim.CTSideDirectionLordedorTransition;
import com.tf.show.doc.anim.CTSideDirectionTransition;
import com.tf.show.doc.anim.CTSlideTransition;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STDirection;
import com.tf.show.doc.anim.STTransitionClockDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionCornerDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionCornerDirectionType;
import com.tf.show.doc.anim.STTransitionEightDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionEightDirectionType;
import com.tf.show.doc.anim.STTransitionInOutDirectionType;
import com.tf.show.doc.anim.STTransitionNoneLordedorType;
import com.tf.show.doc.anim.STTransitionPivotDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionSideDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionSideDirectionType;
import com.tf.show.doc.anim.STTransitionSpeed;
import com.tf.thinkdroid.show.animation.TransitionSwapper.TransitionPropertyDefaultSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the EffectSource for slide transitions. Every Effect it stores goes into
 * transitionTable under its slide id, so later getEffect calls return the cached record instead of
 * parsing the slide again.
 */
public final class SlideTransitionMapper implements EffectSource {
    
    /**
     * Shared cache of transition Effects keyed by slide id; it is also passed to each new Effect
     * built in storeTransition.
     */
    private EffectTable transitionTable;

    /**
     * Document used to look up slides by id, both to read their transitions and to write rebuilt
     * ones back.
     */
    private ShowDoc doc;

    /**
     * Raw map from transition names to indexes into TransitionPropertyDefaultSet.values(). It is
     * consulted only after the special cases in doGetTransition leave the type at -1. Keys are
     * case sensitive ("randomBar", "wheelReverse"), and several names share one index.
     */
    private HashMap typeIds;
    
    
    
    public SlideTransitionMapper(ShowDoc doc, EffectTable transitionTable) {
        this.transitionTable = transitionTable;
        this.doc = doc;
        
        // Keys not present here fall back to index 6 in doGetTransition.
        typeIds = new HashMap();
        typeIds.put("wipe", 1);
        typeIds.put("fade", 2);
        typeIds.put("strips", 4);
        typeIds.put("checker", 5);
        typeIds.put("dissolve", 39);
        typeIds.put("push", 6);
        typeIds.put("reflection", 7);
        typeIds.put("helix", 8);
        typeIds.put("scalerotate", 9);
        // scalerotate and newsflash share index 9; on the write side setEffect picks between them
        // by whether the direction code is 65536.
        typeIds.put("newsflash", 9);
        typeIds.put("doorway", 10);
        // doorway and doors both resolve to index 10.
        typeIds.put("doors", 10);
        typeIds.put("cube", 11);
        typeIds.put("pivot", 12);
        typeIds.put("revolvingdoor", 13);
        typeIds.put("tileflip", 14);
        typeIds.put("swap", 15);
        typeIds.put("pageflip", 17);
        typeIds.put("cover", 18);
        typeIds.put("blinds", 19);
        typeIds.put("comb", 20);
        typeIds.put("open", 21);
        typeIds.put("pageroll", 22);
        typeIds.put("subtraction", 23);
        typeIds.put("warp", 24);
        typeIds.put("cut", 25);
        typeIds.put("split", 28);
        typeIds.put("randomBar", 30);
        typeIds.put("wedge", 31);
        typeIds.put("wheel", 32);
        typeIds.put("wheelReverse", 33);
        typeIds.put("circle", 34);
        typeIds.put("diamond", 35);
        typeIds.put("plus", 36);
        typeIds.put("zoom", 37);
        typeIds.put("ripple", 40);
        typeIds.put("honeycomb", 41);
        typeIds.put("gallery", 42);
        typeIds.put("pull", 43);
        typeIds.put("switch", 44);
        typeIds.put("flip", 16);
        typeIds.put("shred", 46);
        typeIds.put("vortex", 47);
        typeIds.put("glitter", 48);
        typeIds.put("reveal", 38);
        // prism shares index 11 with cube. An element literally named "prism" is caught by the
        // special case first, so this entry is reached when that case leaves -1, which happens
        // when both flags parse as false, or when an extension element's type attribute says
        // "prism".
        typeIds.put("prism", 11);
        typeIds.put("flash", 29);
        typeIds.put("pan", 49);
        typeIds.put("ferris", 50);
        typeIds.put("conveyor", 51);
        typeIds.put("window", 53);
        typeIds.put("flythrough", 55);
    }
    
    
    /**
     * Cache first: a stored Effect for the slide is returned as is. On a miss the slide's
     * transition is parsed and stored, so the next call for the same id hits the table.
     */
    @Override
    public final Effect getEffect(int slideId) {
        Effect effect = transitionTable.getEffect(slideId);
        if (effect == null) {
            // A slide id with no matching slide passes null through, which doGetTransition answers
            // with the default preset.
            Slide slide = doc.getSlideById(slideId);           
            effect = doGetTransition(slideId, (slide != null) ? slide.resolveTransition() : null);
        }

        return effect;
    }
    
    /**
     * Parses one slide transition into a preset index, speed and direction code, stores them with
     * addTransition and returns the stored Effect. Any exception thrown during parsing, such as a
     * failed cast, a missing attribute or an out-of-range preset index, is caught and replaced by
     * the default preset, so the method always attempts to store something.
     */
    private Effect doGetTransition(int slideId, SlideTransition slideTransition) {
        Effect transition = null;
        try {
            // The single-pass do/while lets the empty-transition case break straight to the return
            // after storing the default.
            do {
                // With no transition, or a transition element with no children, the slide gets
                // preset 0 through defaultTransition.
                if (slideTransition == null || slideTransition.element.hasChildNodes() == false) {
                    transition = defaultTransition(slideId);
                    break;
                }
                
                // Only the first child of the transition element is read; any further children are
                // ignored.
                DocElement effect = slideTransition.element.getChildNode(0);
                
                TransitionPropertyDefaultSet[] tpds = TransitionPropertyDefaultSet.values();
                String effectName = effect.getName();
                // Extension elements all share the name "hncExtTransition", and their real
                // transition name is in the "type" attribute. effectName is used only for the
                // typeIds fallback, while the special cases below test the raw element name.
                if (effectName.equals("hncExtTransition")) {
                    effectName = effect.getAttributeValue("type").toString();
                }
                
                // -1 marks "no special case matched"; it is replaced either by a special case or
                // by the typeIds lookup.
                Integer type = -1;
                DocElement docElement = effect;
                String elementName = docElement.getName();
                // fade: with no attributes it is index 2. Otherwise the first attribute is cast to
                // Boolean; true gives 3 and false gives 2. A non-Boolean first attribute throws
                // and ends in the default preset.
                if (elementName.equals("fade")) {
                    List list = docElement.getAttributes();
                    if (list == null || list.size() == 0) {
                        type = 2;
                    } else {
                        if (((Boolean)((DocAttribute)list.get(0)).getValue()).booleanValue()) {
                            type = 3;
                        } else {
                            type = 2;
                        }
                    }
                } else if (elementName.equals("cut")) {
                    // A thruBlk attribute set to true selects 26. Absent or false selects 25.
                    Boolean thrubk = (Boolean) docElement.getAttributeValue("thruBlk");
                    if (thrubk != null && thrubk.booleanValue()) {
                        type = 26;
                    } else {
                        type = 25;
                    }
                } else if (elementName.equals("split")) {
                    // split defaults to 28, and any "orient" attribute equal to VERTICAL switches
                    // it to 27. The loop stops at the first vertical match.
                    type = 28;
                    List list = docElement.getAttributes();
                    if (list != null && list.size() != 0) {
                        Iterator iter = list.iterator();
                        DocAttribute docattr;
                        while (iter.hasNext()) {
                            docattr = (DocAttribute) iter.next();
                            if (docattr.getName().equals("orient")) {
                                if ((STDirection)docattr.getValue() == STDirection.VERTICAL) {
                                    type = 27; // vertical
                                    break;
                                }
                            }
                        }
                    }
                } else if (elementName.equals("wheel")) {
                    type = 32;
                } else if (elementName.equals("wheel")) {
                    type = 33;
                } else if (elementName.equals("reveal")) {
                    type = 38;
                } else if (elementName.equals("prism")) {
                    // prism with no attributes is index 11. Otherwise isInverted and isContent are
                    // parsed as integers, and only the value 1 counts as set. A non-numeric string
                    // throws NumberFormatException and falls to the default preset.
                    List attrs = docElement.getAttributes();
                    if (attrs == null || attrs.size() == 0) {
                        type = 11;
                    } else {
                        DocAttribute docattr;
                        String name;
                        boolean isInverted = false;
                        boolean isContent = false;
                        Iterator iter = attrs.iterator();
                        while (iter.hasNext()) {
                            docattr = (DocAttribute) iter.next();
                            name = docattr.getName();
                            if (name.equals("isInverted")) {
                                if (Integer.parseInt((String) docattr.getValue()) == 1) {
                                    isInverted = true;
                                }
                            } else if (name.equals("isContent")) {
                                if (Integer.parseInt((String) docattr.getValue()) == 1) {
                                    isContent = true;
                                }
                            }
                        }

                        // The outcomes are: inverted only gives 7, content only gives 52, and both
                        // give 54. With neither flag set, type stays -1 and the typeIds lookup
                        // below gives 11 for "prism".
                        if (isInverted && !isContent) {
                            type = 7;
                        } else if (!isInverted && isContent) {
                            type = 52;
                        } else if (isInverted && isContent) {
                            type = 54;
                        }
                    }
                }
                
                // Fallback for every name without a special case. For example, "cover" gives 18,
                // while a name absent from typeIds makes get return null, which the inline test
                // turns into 6.
                if (type == -1) {
                    // otherwise
                    if ((type = (Integer)typeIds.get(effectName)) == null) {
                        type = 6; // default
                    }
                }
                
                // The preset array is indexed directly by type. An index beyond its length throws,
                // and the catch below stores the default instead.
                TransitionPropertyDefaultSet tpd = tpds[type];
                
                // The preset's speed is used only when neither the extension speed nor a named
                // speed is present.
                float speed = tpd.speed;
                
                float lordedorSpeed = 0;
                int tf = -1;
                if (slideTransition.element != null) {
                    // The extension speed is read as an int, and -1 means it is absent.
                    tf = slideTransition.element.getLordedorTransitionSpeed();
                }
                
                if (tf == -1) {
                    tf = -1;
                }
                lordedorSpeed = tf;
                
                // An extension speed present in the document overrides everything: 1500 becomes
                // 1.5 and 500 becomes 0.5. This matches setEffect, which writes the speed back
                // multiplied by 1000.
                if (lordedorSpeed != (-1f)) {
                    speed = ( (lordedorSpeed)/1000.f);
                } else {                    
                    // Named speeds map to SLOW 2, MEDIUM 1 and FAST 0.5, and any other constant to
                    // 0. A null speed keeps the preset value.
                    STTransitionSpeed dur = slideTransition.getTransitionSpeed();
                    if (dur != null) {
                        switch (dur) {
                            case SLOW: {
                                speed = 2f;
                                break;
                            }
                            case MEDIUM: {
                                speed = 1f;
                                break;
                            }
                            case FAST: {
                                speed = 0.5f;
                                break;
                            }
                            default:
                                speed = 0;
                        }
                    }
                }

                // The preset's flag is the direction when the effect element has no attributes at
                // all.
                int direction = tpd.flag;
                
                // The list is used without a null check; a null list throws and ends in the
                // default preset.
                List attrs = effect.getAttributes();
                
                // With any attributes present, the direction is rebuilt from scratch: -1 until an
                // attr or dir value maps to a code, then adjusted per preset below.
                if (attrs.size() != 0) {
                    direction = -1;
                    Object subType = null;
                    for (Object obj : attrs) {
                        DocAttribute docattr = (DocAttribute) obj;
                        String name = docattr.getName();
                        // Only attributes named "attr" or "dir" carry a direction. When several
                        // are present, each one resets the direction, so the last one decides.
                        if (name.equals("attr") || name.equals("dir")) {
                            String elementName_1 = effect.getName();
                            boolean buggyEightDir = false;
                            // For these six element names, side, eight-direction and in/out values
                            // are mapped mirrored. The test uses the raw element name, so an
                            // extension element named "hncExtTransition" never sets the flag.
                            if (elementName_1.equals("ripple") || elementName_1.equals("gallery") || elementName_1.equals("conveyor") || elementName_1.equals("ferris") || elementName_1.equals("window") || elementName_1.equals("flythrough")) {
                                buggyEightDir = true;
                            }

                            Object value = docattr.getValue();
                            // a value that matches none of the cases below resets the direction
                            direction = -1;
                            // Side directions normally map to LEFT 1, RIGHT 2, UP 3 and DOWN 4.
                            // With buggyEightDir each pair is swapped, so LEFT gives 2 and UP
                            // gives 4.
                            if (value instanceof STTransitionSideDirectionType) { // sideDirection
                                if (buggyEightDir) {
                                    if (value.equals(STTransitionSideDirectionType.LEFT)) {
                                        direction = 2;
                                    } else if (value.equals(STTransitionSideDirectionType.RIGHT)) {
                                        direction = 1;
                                    } else if (value.equals(STTransitionSideDirectionType.UP)) {
                                        direction = 4;
                                    } else if (value.equals(STTransitionSideDirectionType.DOWN)) {
                                        direction = 3;
                                    }
                                } else {
                                    if (value.equals(STTransitionSideDirectionType.LEFT)) {
                                        direction = 1;
                                    } else if (value.equals(STTransitionSideDirectionType.RIGHT)) {
                                        direction = 2;
                                    } else if (value.equals(STTransitionSideDirectionType.UP)) {
                                        direction = 3;
                                    } else if (value.equals(STTransitionSideDirectionType.DOWN)) {
                                        direction = 4;
                                    }
                                }
                            } else if (value instanceof STTransitionCornerDirectionType) { // cornerDirection
                                if (value.equals(STTransitionCornerDirectionType.LEFT_UP)) {
                                    direction = 5;
                                } else if (value.equals(STTransitionCornerDirectionType.LEFT_DOWN)) {
                                    direction = 6;
                                } else if (value.equals(STTransitionCornerDirectionType.RIGHT_UP)) {
                                    direction = 7;
                                } else if (value.equals(STTransitionCornerDirectionType.RIGHT_DOWN)) {
                                    direction = 8;
                                }
                            } else if (value instanceof STDirection) { // orientDirection
                                if (value.equals(STDirection.HORIZONTAL)) {
                                    direction = 12;
                                } else if (value.equals(STDirection.VERTICAL)) {
                                    direction = 11;
                                }
                            } else if (value instanceof STTransitionSideDirectionLordedorType) { // lordedorSideDirection
                                if (value.equals(STTransitionSideDirectionLordedorType.LEFT)) {
                                    direction = 1;
                                } else if (value.equals(STTransitionSideDirectionLordedorType.RIGHT)) {
                                    direction = 2;
                                } else if (value.equals(STTransitionSideDirectionLordedorType.DOWN)) {
                                    direction = 4;
                                } else if (value.equals(STTransitionSideDirectionLordedorType.UP)) {
                                    direction = 3;
                                }
                            } else if (value instanceof STTransitionClockDirectionLordedorType) { // lordedorClockDirection
                                // Only CLOCKWISE maps to a code, 65536; any other clock value
                                // leaves the direction at -1.
                                if (value.equals(STTransitionClockDirectionLordedorType.CLOCKWISE)) {
                                    direction = 65536;
                                }
                            } else if (value instanceof STTransitionPivotDirectionLordedorType) { // lordedorPivotDirection
                                // Pivot "IN" values reuse the corner codes 5 to 8, while the "OUT"
                                // values use 1048581 to 1048584. toDirectionOrdinal recognises the
                                // same numbers when writing back.
                                if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNIN)) {
                                    direction = 6;
                                } else if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNOUT)) {
                                    direction = 1048582;
                                } else if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTLEFTUPIN)) {
                                    direction = 5;
                                } else if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTLEFTUPOUT)) {
                                    direction = 1048581;
                                } else if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNIN)) {
                                    direction = 8;
                                } else if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNOUT)) {
                                    direction = 1048584;
                                } else if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPIN)) {
                                    direction = 7;
                                } else if (value.equals(STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPOUT)) { 
                                    direction = 1048583;
                                }
                            } else if (value instanceof STTransitionCornerDirectionLordedorType) { // lordedorCornerDirection
                                if (value.equals(STTransitionCornerDirectionLordedorType.LEFT_DOWN)) { 
                                    direction = 6;
                                } else if (value.equals(STTransitionCornerDirectionLordedorType.LEFT_UP)) {
                                    direction = 5;
                                } else if (value.equals(STTransitionCornerDirectionLordedorType.RIGHT_DOWN)) {
                                    direction = 8;
                                } else if (value.equals(STTransitionCornerDirectionLordedorType.RIGHT_UP)) {
                                    direction = 7;
                                }
                            } else if (value instanceof STTransitionEightDirectionLordedorType) { //  lordedorEightDirection
                                if (value.equals(STTransitionEightDirectionLordedorType.LEFT)) {
                                    direction = 1;
                                } else if (value.equals(STTransitionEightDirectionLordedorType.RIGHT)) {
                                    direction = 2;
                                } else if (value.equals(STTransitionEightDirectionLordedorType.DOWN)) {
                                    direction = 4;
                                } else if (value.equals(STTransitionEightDirectionLordedorType.UP)) {
                                    direction = 3;
                                } else if (value.equals(STTransitionEightDirectionLordedorType.LEFT_DOWN)) {
                                    direction = 6;
                                } else if (value.equals(STTransitionEightDirectionLordedorType.LEFT_UP)) {
                                    direction = 5;
                                } else if (value.equals(STTransitionEightDirectionLordedorType.RIGHT_DOWN)) {
                                    direction = 8;
                                } else if (value.equals(STTransitionEightDirectionLordedorType.RIGHT_UP)) {
                                    direction = 7;
                                }
                            } else if (value instanceof STTransitionEightDirectionType) { // sttransitioneightdirectiontype
                                // Mirrored eight-direction mapping flips both axes: LEFT gives 2,
                                // UP gives 4, and LEFT_DOWN gives 7, which is the RIGHT_UP corner
                                // code.
                                if (buggyEightDir) {
                                    // gallery, ferris
                                    if (value.equals(STTransitionEightDirectionType.LEFT)) {
                                        direction = 2;
                                    } else if (value.equals(STTransitionEightDirectionType.RIGHT)) {
                                        direction = 1;
                                    } else if (value.equals(STTransitionEightDirectionType.DOWN)) {
                                        direction = 3;
                                    } else if (value.equals(STTransitionEightDirectionType.UP)) {
                                        direction = 4;
                                    } else if (value.equals(STTransitionEightDirectionType.LEFT_DOWN)) {
                                        direction = 7;
                                    } else if (value.equals(STTransitionEightDirectionType.LEFT_UP)) {
                                        direction = 8;
                                    } else if (value.equals(STTransitionEightDirectionType.RIGHT_DOWN)) {
                                        direction = 5;
                                    } else if (value.equals(STTransitionEightDirectionType.RIGHT_UP)) {
                                        direction = 6;
                                    }
                                } else {
                                    if (value.equals(STTransitionEightDirectionType.LEFT)) {
                                        direction = 1;
                                    } else if (value.equals(STTransitionEightDirectionType.RIGHT)) {
                                        direction = 2;
                                    } else if (value.equals(STTransitionEightDirectionType.DOWN)) {
                                        direction = 4;
                                    } else if (value.equals(STTransitionEightDirectionType.UP)) {
                                        direction = 3;
                                    } else if (value.equals(STTransitionEightDirectionType.LEFT_DOWN)) {
                                        direction = 6;
                                    } else if (value.equals(STTransitionEightDirectionType.LEFT_UP)) {
                                        direction = 5;
                                    } else if (value.equals(STTransitionEightDirectionType.RIGHT_DOWN)) {
                                        direction = 8;
                                    } else if (value.equals(STTransitionEightDirectionType.RIGHT_UP)) {
                                        direction = 7;
                                    }
                                }
                            } else if (value instanceof STTransitionInOutDirectionType) { // sttransitioninoutdirectiontype
                                // In/out codes are IN 10 and OUT 9 normally; buggyEightDir
                                // reverses them, so OUT gives 10.
                                if (buggyEightDir) {
                                    // window
                                    if (value.equals(STTransitionInOutDirectionType.OUT)) {
                                        direction = 10;
                                    } else if (value.equals(STTransitionInOutDirectionType.IN)) {
                                        direction = 9;
                                    }
                                } else {
                                    if (value.equals(STTransitionInOutDirectionType.IN)) {
                                        direction = 10;
                                    } else if (value.equals(STTransitionInOutDirectionType.OUT)) {
                                        direction = 9;
                                    }
                                }
                            } else if (value instanceof Boolean) {
                                // A Boolean value gives 1 for true and 0 for false.
                                if (((Boolean)value).booleanValue()) {
                                    direction = 1;
                                } else {
                                    direction = 0;
                                }
                            }
                        } else if ((!name.equals("pattern")) && 
                                   (!name.equals("thruBlk")) &&
                                   (!name.equals("hasBounce"))) {
                            continue;
                        } else {
                            subType = docattr.getValue();
                        }
                    }
                    
                    // Adjustment applies only when a direction or subType was found; otherwise the
                    // preset flag is restored below. The branches test the preset's transitionId,
                    // not the type index.
                    if (direction != -1 || subType != null) {
                        // Presets 20 and 5 skip the per-preset remapping and instead swap codes 1
                        // and 3 in the else branch.
                        if ((tpd.transitionId != 20) && (tpd.transitionId != 5)){
                            // Preset 43 reverses every side and corner code: BOTTOM 4 becomes TOP
                            // 3, LEFT 1 becomes RIGHT 2, and LEFT_UP 5 becomes RIGHT_DOWN 8.
                            if (tpd.transitionId == 43) {
                                if (direction == 4) { // BOTTOM
                                    direction = 3;
                                } else if (direction == 3) { // TOP
                                    direction = 4;
                                } else if (direction == 1) { // LEFT
                                    direction = 2;
                                } else if (direction == 2) { // RIGHT
                                    direction = 1;
                                } else if (direction == 6) { // LEFT_DOWN
                                    direction = 7;
                                } else if (direction == 5) { // LEFT_UP
                                    direction = 8;
                                } else if (direction == 8) { // RIGHT_DOWN
                                    direction = 5;
                                } else if (direction == 7) { // RIGHT_UP
                                    direction = 6;
                                }
                            } else if (tpd.transitionId == 48) {
                                // Preset 48 moves side codes into a separate range. For a subType
                                // equal to the string "hexagon" it uses 24 to 27, otherwise 20 to
                                // 23; for example, LEFT 1 becomes 24 or 20. Other codes pass
                                // through unchanged.
                                if (subType != null && subType.equals("hexagon")) {
                                    if (direction == 4) {
                                        direction = 26;
                                    } else if (direction == 3) {
                                        direction = 27;
                                    } else if (direction == 1) {
                                        direction = 24;
                                    } else if (direction == 2) {
                                        direction = 25;
                                    }
                                } else {
                                    if (direction == 4) {
                                        direction = 22;
                                    } else if (direction == 3) {
                                        direction = 23;
                                    } else if (direction == 1) {
                                        direction = 20;
                                    } else if (direction == 2) {
                                        direction = 21;
                                    }
                                }
                            } else if (tpd.transitionId == 46) {
                                // Preset 46 takes its code from the in/out value: OUT 9 gives 19
                                // with a "rectangle" subType and 17 otherwise, while IN 10 or no
                                // direction gives 18 or 16.
                                if (subType != null && subType.equals("rectangle")) {
                                    if (direction == 9) {
                                        direction = 19;
                                    } else if (direction == 10 || direction == -1) {
                                        direction = 18;
                                    }
                                } else {
                                    if (direction == 9) {
                                        direction = 17;
                                    } else if (direction == 10 || direction == -1) {
                                        direction = 16;
                                    }
                                }
                            } else if (tpd.transitionId == 24) {
                                // Preset 24 swaps the in/out codes 9 and 10; other codes are kept.
                                if (direction == 9) {
                                    direction = 10;
                                } else if (direction == 10) {
                                    direction = 9;
                                }
                            } else if (tpd.transitionId == 38) {
                                // Preset 38 changes only when subType is the string "1": LEFT 1 or
                                // no direction gives 13, and RIGHT 2 gives 14.
                                if (subType != null && subType.equals("1")) {
                                    if (direction == 1 || direction == -1) {
                                        direction = 13;
                                    } else if (direction == 2) {
                                        direction = 14;
                                    }
                                }
                            } else if(tpd.transitionId == 55) {
                                // Preset 55 with subType "1" keeps 9 and 10 as they are; the only
                                // effect is that a missing direction (-1) becomes 9.
                                if (subType != null && subType.equals("1")) {
                                    if (direction == 9 || direction == -1) {
                                        direction = 9;
                                    } else if (direction == 10) {
                                        direction = 10;
                                    }
                                }
                            }
                        } else {
                            // For presets 20 and 5, LEFT 1 and TOP 3 trade places; orientation
                            // codes 11 and 12 pass through.
                            if (direction == 3) {
                                direction = 1;
                            } else if (direction == 1) {
                                direction = 3;
                            }
                        }
                    } else {
                        // With no direction attribute and no pattern-type attribute, the preset's
                        // own flag is used again.
                        direction = tpd.flag;
                    }    
                }
                
                // addTransition stores the preset's transitionId, not the type index, together
                // with the computed speed and direction.
                transition = addTransition(slideId, tpd.transitionId, speed, direction);
                
            } while(false);
        } catch (Exception e) {
            // Any failure during parsing is printed and replaced with the default preset, so a
            // malformed transition never leaves the slide without an entry.
            e.printStackTrace();
            transition = defaultTransition(slideId);
        }

        return transition;
    }


    /**
     * Stores preset 0 with its own id, speed and flag. It is used for slides with no transition
     * and after parse failures.
     */
    private Effect defaultTransition(int slideId) {
        TransitionPropertyDefaultSet[] tpds = TransitionPropertyDefaultSet.values();
        TransitionPropertyDefaultSet tpd = tpds[0];
        return addTransition(slideId, tpd.transitionId, tpd.speed, tpd.flag);
    }


    /**
     * Creates a fresh Effect and registers it under the slide id. Any earlier Effect stored under
     * that id is replaced.
     */
    private void storeTransition(int slideId,
            int targetEffectId, float speed, int direction) {
        // Effect id 0 does not mark the slide in AnimationFlags; any other id sets its flag to
        // true.
        if (targetEffectId != 0) {
            AnimationFlags.setFlag(slideId, true);
        }

        // The Effect fields are reused for transition data: type is the slide id, target the
        // effect id, amount the speed and duration the direction code.
        Effect transition = new Effect(transitionTable);
        transition.type = slideId;
        transition.target = targetEffectId;
        transition.amount = speed;
        transition.duration = direction;
        transitionTable.effects.put(slideId, transition);
    }


    /**
     * Updates the cached transition for a slide and, when a cached entry already existed, rewrites
     * the slide's transition element to match. Here type is treated in two ways: as the effect id
     * when an entry exists, and as a preset index when it does not.
     */
    @Override
    public final void setEffect(int slideId, int type, float speed, int direction) {
        
        // An existing entry only has its effect id replaced. Without one, a new entry is seeded
        // from the preset at index type, and that branch runs outside any try, so an out-of-range
        // index throws to the caller.
        Effect transition = transitionTable.getEffect(slideId);
        if (transition != null) {
            transition.target = type;
        } else {
            TransitionPropertyDefaultSet[] tpds = TransitionPropertyDefaultSet.values();
            TransitionPropertyDefaultSet tpd = tpds[type];
            
            storeTransition(slideId, tpd.transitionId, tpd.speed, tpd.flag);
        }

        // Speed and direction from the arguments then overwrite whatever the entry held, including
        // the preset values just stored.
        Effect stored = transitionTable.getEffect(slideId);
        if (stored != null) {
            stored.amount = speed;
        }

        stored = transitionTable.getEffect(slideId);
        if (stored != null) {
            stored.duration = direction;
        }

        // The document is rewritten only for slides that already had a cached entry; a newly
        // seeded entry updates the table alone.
        if (transition != null) {
            try {
                int targetEffectId = type;
                
                Slide slide = doc.getSlideById(slideId);
                
                // Speed and direction are read from the effect fetched first, not from the
                // arguments, after the updates above have been applied through getEffect.
                float fSpeed = transition.amount;
                int nDirect = transition.duration;
                
                // Effect id 0 removes the slide's transition. Every other id builds a new
                // transition element below.
                if (targetEffectId == 0) { // transition empty
                    slide.setTransition(null);
                } else {
                    SlideTransition thSlideTransition = new SlideTransition();
                    DocElement transitionEffect = null;
                    
                    // Standard transitions index their enum with toDirectionOrdinal(false, ...).
                    // An unmatched code returns 0 and so selects the first constant.
                    if (targetEffectId == 1) { // wipe
                        transitionEffect = new CTSideDirectionTransition("wipe");
                        ((CTSideDirectionTransition)transitionEffect).setDirection(STTransitionSideDirectionType.values()[toDirectionOrdinal(false, false, nDirect, false)]);
                    } else if (targetEffectId == 2) {
                        // Ids 2 and 3 both write a fade element and differ only in the
                        // through-black flag, mirroring how doGetTransition reads fade into 2 or
                        // 3.
                        transitionEffect = new CTOptionalBlackTransition("fade");
                         ((CTOptionalBlackTransition)transitionEffect).setThroughBlack(false);
                    } else if (targetEffectId == 3) {
                        transitionEffect = new CTOptionalBlackTransition("fade");
                        ((CTOptionalBlackTransition)transitionEffect).setThroughBlack(true);
                    } else if (targetEffectId == 4) {
                        transitionEffect = new CTCornerDirectionTransition("strips");
                        ((CTCornerDirectionTransition)transitionEffect).setDirection(STTransitionCornerDirectionType.values()[toDirectionOrdinal(false, false, nDirect, false)]);
                    } else if (targetEffectId == 5) {
                        // Checker swaps the orientation after mapping. Code 1 maps to VERTICAL and
                        // is then written as HORIZONTAL, while code 3 maps to HORIZONTAL and is
                        // written as VERTICAL.
                        transitionEffect = new CTOrientationTransition("checker");
                        int ordinal = toDirectionOrdinal(false, true, nDirect, false);
                        if (ordinal == STDirection.HORIZONTAL.ordinal()) {
                            ordinal = STDirection.VERTICAL.ordinal();
                        } else if (ordinal == STDirection.VERTICAL.ordinal()) {
                            ordinal = STDirection.HORIZONTAL.ordinal();
                        }
                        ((CTOrientationTransition)transitionEffect).setDirection(STDirection.values()[ordinal]);
                    } else if (targetEffectId == 7) {
                        // Extension transitions are created through create$ under the shared
                        // element name "hncExtTransition", with the real name set as the type
                        // attribute. Their direction is passed as an extension-enum ordinal.
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("reflection");
                    } else if (targetEffectId == 8) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("helix");
                    } else if (targetEffectId == 9) {
                        // Id 9 writes scalerotate only for the clockwise code 65536; any other
                        // direction writes an empty newsflash element.
                        if (nDirect == 65536) {
                            transitionEffect = CTClockDirectionLordedorTransition.create$("hncExtTransition");
                            ((CTClockDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                            ((CTClockDirectionLordedorTransition)transitionEffect).setType("scalerotate");
                        } else {
                            transitionEffect = new CTEmpty("newsflash");
                        }
                    } else if (targetEffectId == 10) {
                        transitionEffect = CTNoneLordedorTransition.create$("hncExtTransition");
                        ((CTNoneLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTNoneLordedorTransition)transitionEffect).setType("doorway");
                    } else if (targetEffectId == 11) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("cube");
                    } else if (targetEffectId == 12) {
                        // Pivot is the only caller with useHorizontal set for extension enums, so
                        // corner codes 5 to 8 become pivot-IN ordinals and the codes 1048581 to
                        // 1048584 become pivot-OUT ordinals.
                        transitionEffect = CTPivotDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTPivotDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, true, nDirect, false));
                        ((CTPivotDirectionLordedorTransition)transitionEffect).setType("pivot");
                    } else if (targetEffectId == 13) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("revolvingdoor");
                    } else if (targetEffectId == 14) {
                        // Tileflip uses the eight-direction extension element, but without
                        // hasReverse its corner codes map to corner-enum ordinals.
                        transitionEffect = CTEightDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTEightDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTEightDirectionLordedorTransition)transitionEffect).setType("tileflip");
                    } else if (targetEffectId == 15) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("swap");
                    } else if (targetEffectId == 16) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("flip");
                    } else if (targetEffectId == 17) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("pageflip");
                    } else if (targetEffectId == 18) {
                        // Cover writes the standard eight-direction enum indexed by the standard
                        // mapping.
                        transitionEffect = new CTEightDirectionTransition("cover");
                        ((CTEightDirectionTransition)transitionEffect).setDirection(STTransitionEightDirectionType.values()[toDirectionOrdinal(false, false, nDirect, false)]);
                    } else if (targetEffectId == 19) {
                        // Blinds uses the orientation mapping without the swap applied to checker
                        // and comb, so code 1 is written as VERTICAL.
                        transitionEffect = new CTOrientationTransition("blinds");
                        ((CTOrientationTransition)transitionEffect).setDirection(STDirection.values()[toDirectionOrdinal(false, true, nDirect, false)]);
                    } else if (targetEffectId == 20) {
                        // Comb applies the same orientation swap as checker: code 1 is written as
                        // HORIZONTAL and code 3 as VERTICAL.
                        transitionEffect = new CTOrientationTransition("comb");
                        int ordinal = toDirectionOrdinal(false, true, nDirect, false);
                        if (ordinal == STDirection.HORIZONTAL.ordinal()) {
                            ordinal = STDirection.VERTICAL.ordinal();
                        } else if (ordinal == STDirection.VERTICAL.ordinal()) {
                            ordinal = STDirection.HORIZONTAL.ordinal();
                        }
                        ((CTOrientationTransition)transitionEffect).setDirection(STDirection.values()[ordinal]);
                    } else if (targetEffectId == 21) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("open");
                    } else if (targetEffectId == 22) {
                        // Pageroll is the only caller with hasReverse set, so its corner codes map
                        // to eight-direction extension ordinals instead of corner ordinals.
                        transitionEffect = CTEightDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTEightDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, true));
                        ((CTEightDirectionLordedorTransition)transitionEffect).setType("pageroll");
                    } else if (targetEffectId == 23) {
                        transitionEffect = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                        ((CTSideDirectionLordedorTransition)transitionEffect).setDirectionFromInt(toDirectionOrdinal(true, false, nDirect, false));
                        ((CTSideDirectionLordedorTransition)transitionEffect).setType("subtraction");
                    } else if (targetEffectId == 29) {
                        // Flash carries no direction and is written as an empty element.
                        transitionEffect = new CTEmpty("flash");
                    } else { // push, also for every other effect id
                        transitionEffect = new CTSideDirectionTransition("push");
                        ((CTSideDirectionTransition)transitionEffect).setDirection(STTransitionSideDirectionType.values()[toDirectionOrdinal(false, false, nDirect, false)]);
                    }
                    
                    // A new SlideTransition may lack an element, so one named "transition" is
                    // created before attributes are set on it.
                    if (thSlideTransition.element == null) {
                        thSlideTransition.element = new CTSlideTransition("transition");
                    }
                    // The "Ignorable" attribute is set to "hp" on every rebuilt transition
                    // element.
                    thSlideTransition.element.setAttributeValue("Ignorable", "hp");
                    thSlideTransition.setTransitionEffect(transitionEffect);
                    
                    STTransitionSpeed transitionSpeed = null;
                    // The numeric speed is bucketed into the named speed: 0.5 is FAST, 1.5 is
                    // MEDIUM, and 2 or more is SLOW. It is the inverse of the read-side mapping
                    // for the values 0.5, 1 and 2.
                    if (fSpeed < 1f) {
                        transitionSpeed = STTransitionSpeed.FAST;
                    } else if (fSpeed >= 1f && fSpeed < 2f) {
                        transitionSpeed = STTransitionSpeed.MEDIUM;
                    } else {
                        transitionSpeed = STTransitionSpeed.SLOW;
                    }
                    
                    thSlideTransition.setTransitionSpeed(transitionSpeed);
                    
                    // The exact speed is also kept as an int after multiplying by 1000 and
                    // truncating, so 1.5 is stored as 1500 and 0.7505 as 750. doGetTransition
                    // prefers this value and divides it by 1000.
                    int nSpeed = (int)(fSpeed*1000);
                    if (thSlideTransition.element == null) {
                        thSlideTransition.element = new CTSlideTransition("transition");
                    }
                    thSlideTransition.element.setLordedorTransitionSpeed(nSpeed);
                    
                    // The rebuilt transition replaces the slide's previous one.
                    slide.setTransition(thSlideTransition);
                }
            } catch (Exception e) {
                // A failure here, such as a null slide, is printed and swallowed. The table keeps
                // the new values while the slide keeps its old transition.
                e.printStackTrace();
            }
        }
    }


    /**
     * Maps an internal direction value to the ordinal of the matching
     * transition direction enum.
     */
    private static int toDirectionOrdinal(
            boolean isLordedor, boolean useHorizontal, int nDirect, boolean hasReverse) {
        // 0 is returned for any code no branch matches, which selects the first constant of
        // whichever enum the caller indexes.
        int ordinal = 0;
        // isLordedor selects the extension enums. useHorizontal maps left and top to orientations
        // and corners to pivot-in values. hasReverse maps corners to eight-direction values.
        if (isLordedor) {
            // Extension branch: side codes map to extension side ordinals, or to orientation
            // ordinals for LEFT and TOP when useHorizontal is set.
            if (nDirect == 1) {// LEFT
                if (useHorizontal) {
                    ordinal = STDirection.VERTICAL.ordinal();
                } else {
                    ordinal = STTransitionSideDirectionLordedorType.LEFT.ordinal();
                }
            } else if (nDirect == 2) { //RIGHT
                // RIGHT 2 and BOTTOM 4 ignore useHorizontal, so with the flag set they still
                // return side-enum ordinals.
                ordinal = STTransitionSideDirectionLordedorType.RIGHT.ordinal();
            } else if (nDirect == 3) { // TOP
                if (useHorizontal) {
                    ordinal = STDirection.HORIZONTAL.ordinal();
                } else {
                    ordinal = STTransitionSideDirectionLordedorType.UP.ordinal();
                }
            } else if (nDirect == 4) { // BOTTOM
                ordinal = STTransitionSideDirectionLordedorType.DOWN.ordinal();
            } else if (nDirect == 5) { // LEFT_UP
                // For corners, useHorizontal takes priority over hasReverse. For example, code 5
                // gives PIVOTLEFTUPIN with useHorizontal, LEFT_UP of the eight-direction enum with
                // hasReverse, and the corner enum otherwise.
                if (useHorizontal) {
                    ordinal = STTransitionPivotDirectionLordedorType.PIVOTLEFTUPIN.ordinal();
                } else if (hasReverse) {
                    ordinal = STTransitionEightDirectionLordedorType.LEFT_UP.ordinal();
                } else {
                    ordinal = STTransitionCornerDirectionLordedorType.LEFT_UP.ordinal();
                }
            } else if (nDirect == 6) { // LEFT_DOWN
                if (useHorizontal) {
                    ordinal = STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNIN.ordinal();
                } else if (hasReverse) {
                    ordinal = STTransitionEightDirectionLordedorType.LEFT_DOWN.ordinal();
                } else {
                    ordinal = STTransitionCornerDirectionLordedorType.LEFT_DOWN.ordinal();
                }
            } else if (nDirect == 7) { // RIGHT_UP
                if (useHorizontal) {
                    ordinal = STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPIN.ordinal();
                } else if (hasReverse) {
                    ordinal = STTransitionEightDirectionLordedorType.RIGHT_UP.ordinal();
                } else {
                    ordinal = STTransitionCornerDirectionLordedorType.RIGHT_UP.ordinal();
                }
            } else if (nDirect == 8) { // RIGHT_DOWN
                if (useHorizontal) {
                    ordinal = STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNIN.ordinal();
                } else if (hasReverse) {
                    ordinal = STTransitionEightDirectionLordedorType.RIGHT_DOWN.ordinal();
                } else {
                    ordinal = STTransitionCornerDirectionLordedorType.RIGHT_DOWN.ordinal();
                }
            } else if (nDirect == 65536) { // CLOCKWISE
                // 65536 is the code doGetTransition assigns to CLOCKWISE.
                ordinal = STTransitionClockDirectionLordedorType.CLOCKWISE.ordinal();
            } else if (nDirect == 1048581) { // PIVOTLEFTUPOUT
                // These four codes are the pivot-OUT values from doGetTransition and map back to
                // the same constants regardless of the flags.
                ordinal = STTransitionPivotDirectionLordedorType.PIVOTLEFTUPOUT.ordinal();
            } else if (nDirect == 1048582) { // PIVOTLEFTDOWNOUT
                ordinal = STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNOUT.ordinal();
            } else if (nDirect == 1048583) { // PIVOTRIGHTUPOUT
                ordinal = STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPOUT.ordinal();
            } else if (nDirect == 1048584) { // PIVOTRIGHTDOWNOUT
                ordinal = STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNOUT.ordinal();
            } else {
                // Any other extension code, including -1, 0 and the in/out codes 9 and 10, maps to
                // the NONE ordinal.
                ordinal = STTransitionNoneLordedorType.NONE.ordinal();
            }
        } else { // not Lordedor
            // Standard branch: useHorizontal affects only LEFT and TOP, hasReverse is ignored, and
            // corners always map to corner-enum ordinals. Codes outside 1 to 8 keep the initial 0.
            if (nDirect == 1) {// LEFT
                if (useHorizontal) {
                    ordinal = STDirection.VERTICAL.ordinal();
                } else {
                    ordinal = STTransitionSideDirectionType.LEFT.ordinal();
                }
            } else if (nDirect == 2) { //RIGHT
                ordinal = STTransitionSideDirectionType.RIGHT.ordinal();
            } else if (nDirect == 3) { // TOP
                if (useHorizontal) {
                    ordinal = STDirection.HORIZONTAL.ordinal();
                } else {
                    ordinal = STTransitionSideDirectionType.UP.ordinal();
                }
            } else if (nDirect == 4) { // BOTTOM
                ordinal = STTransitionSideDirectionType.DOWN.ordinal();
            } else if (nDirect == 5) { // LEFT_UP
                ordinal = STTransitionCornerDirectionType.LEFT_UP.ordinal();
            } else if (nDirect == 6) { // LEFT_DOWN
                ordinal = STTransitionCornerDirectionType.LEFT_DOWN.ordinal();
            } else if (nDirect == 7) { // RIGHT_UP
                ordinal = STTransitionCornerDirectionType.RIGHT_UP.ordinal();
            } else if (nDirect == 8) { // RIGHT_DOWN
                ordinal = STTransitionCornerDirectionType.RIGHT_DOWN.ordinal();
            }
        }
        return ordinal;
    }

   
    /**
     * Stores the transition and then reads it back from the table, so callers receive the Effect
     * instance actually held under the slide id.
     */
    private Effect addTransition(int slideId,
            int targetEffectId, float speed, int direction) {
        storeTransition(slideId, targetEffectId, speed, direction);
        Effect transition = transitionTable.getEffect(slideId);

        return transition;
    }
}
