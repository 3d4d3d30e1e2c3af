/*
 * Keeps two records of each slide's transition in step: a cache of effect id, speed in seconds and
 * direction flag held in a SlideTransitionList, and the transition element stored on the slide in
 * a ShowDoc. A read returns the cached entry. On a miss, it finds the slide, turns the name and
 * attributes of its first effect element into a TransitionPropertyDefaultSet, speed and flag, and
 * stores the result, falling back to the NONE set on any failure. A write updates the cached entry
 * and then rebuilds the slide's element from the id, speed and flag. Both directions rely on each
 * enum constant's transition id being equal to its ordinal.
 */
package com.tf.thinkdroid.show.animation;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.SlideTransitionList;
import com.tf.show.doc.SlideTransitionList.TransitionProperty;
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
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STDirection;
import com.tf.show.doc.anim.STTransitionClockDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionCornerDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionCornerDirectionType;
import com.tf.show.doc.anim.STTransitionNoneLordedorType;
import com.tf.show.doc.anim.STTransitionPivotDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionSideDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionSideDirectionType;
import com.tf.show.doc.anim.STTransitionSpeed;
import com.tf.show.doc.jproxy.ITransitionModelController;

/**
 * Implements ITransitionModelController over one document and one property cache. The cache fills
 * lazily, so a slide has an entry only once it has been read or set through this class.
 */
public class TransitionSwapper implements ITransitionModelController {

    private static final String ADVANCE_AFTER_TIME 		= "advTm";
    private static final String ADVANCE_ON_CLICK 		= "advClick";
    private static final String SOUND_ACTION 			= "sndAc";
    private static final String TRANSITION_SPEED 		= "spd";
    private static final String EXTENSION_LIST 			= "extLst";
    /**
     * Element tags that this class both reads, in getDefaultSetByName and getExceptionFlag, and
     * writes, in setTransitionModelData. Renaming one breaks the round trip between the two
     * directions.
     */
    private static final String BLINDS_SLIDE_TRANSITION = "blinds";

    /** CheckerSlideTransition 의 tag */
    private static final String CHECKER_SLIDE_TRANSITION = "checker";

    /** CircleSlideTransition 의 tag */
    private static final String CIRCLE_SLIDE_TRANSITION = "circle";

    /** CombSlideTransition 의 tag */
    private static final String COMB_SLIDE_TRANSITION = "comb";

    /** CoverSlideTransition 의 tag */
    private static final String COVER_SLIDE_TRANSITION = "cover";

    /** CutSlideTransition 의 tag */
    private static final String CUT_SLIDE_TRANSITION = "cut";

    /** DiamondSlideTransition 의 tag */
    private static final String DIAMOND_SLIDE_TRANSITION = "diamond";

    /** DissolveSlideTransition 의 tag */
    private static final String DISSOLVE_SLIDE_TRANSITION = "dissolve";

    /** FadeSlideTransition 의 tag */
    private static final String FADE_SLIDE_TRANSITION = "fade";

    /** FlipSlideTransition 의 tag */
    private static final String FLIP_SLIDE_TRANSITION = "flip";

    /** NewsflashSlideTransition 의 tag */
    private static final String NEWSFLASH_SLIDE_TRANSITION = "newsflash";

    /** PlusSlideTransition 의 tag */
    private static final String PLUS_SLIDE_TRANSITION = "plus";

    /** PullSlideTransition 의 tag */
    private static final String PULL_SLIDE_TRANSITION = "pull";

    /** PushSlideTransition 의 tag */
    private static final String PUSH_SLIDE_TRANSITION = "push";

    /** RandomSlideTransition 의 tag */
    private static final String RANDOM_SLIDE_TRANSITION = "random";
    /** RandomBarSlideTransition 의 tag */
    private static final String RANDOM_BAR_SLIDE_TRANSITION = "randomBar";

    /** SplitSlideTransition 의 tag */
    private static final String SPLIT_SLIDE_TRANSITION = "split";

    /** StripsSlideTransition 의 tag */
    private static final String STRIPS_SLIDE_TRANSITION = "strips";

    /** SwapSlideTransition 의 tag */
    private static final String SWAP_SLIDE_TRANSITION = "swap";

    /** WedgeSlideTransition 의 tag */
    private static final String WEDGE_SLIDE_TRANSITION = "wedge";

    /** WheelSlideTransition 의 tag */
    private static final String WHEEL_SLIDE_TRANSITION = "wheel";

    /** WipeSlideTransition 의 tag */
    private static final String WIPE_SLIDE_TRANSITION = "wipe";

    /** ZoomSlideTransition 의 tag */
    private static final String ZOOM_SLIDE_TRANSITION = "zoom";

    /** CubeSlideTransition 의 tag */
    private static final String CUBE_SLIDE_TRANSITION = "cube";

    // 한컴 확장 슬라이드 전환 효과
    /** HncDoorwaySlideTransition 의 tag */
    private static final String DOORWAY_SLIDE_TRANSITION = "doorway";

    /** HncHelixSlideTransition 의 tag */
    private static final String HELIX_SLIDE_TRANSITION = "helix";

    /** HncOpenSlideTransition 의 tag */
    private static final String OPEN_SLIDE_TRANSITION = "open";

    /** HncPageflipSlideTransition 의 tag */
    private static final String PAGEFLIP_SLIDE_TRANSITION = "pageflip";

    /** HncPageRollSlideTransition 의 tag */
    private static final String PAGEROLL_SLIDE_TRANSITION = "pageroll";

    /** HncPivotSlideTransition 의 tag */
    private static final String PIVOT_SLIDE_TRANSITION = "pivot";

    /** HncReflectionSlideTransition 의 tag */
    private static final String REFLECTION_SLIDE_TRANSITION = "reflection";

    /** HncRevolvingDoorSlideTransition 의 tag */
    private static final String REVOLVINGDOOR_SLIDE_TRANSITION = "revolvingdoor";

    /** HncScalerotateSlideTransition 의 tag */
    private static final String SCALEROTATE_SLIDE_TRANSITION = "scalerotate";

    /** HncSubtractionSlideTransition 의 tag */
    private static final String SUBTRACTION_SLIDE_TRANSITION = "subtraction";

    /** HncTileflipSlideTransition 의 tag */
    private static final String TILEFLIP_SLIDE_TRANSITION = "tileflip";

    /**
     * 전환 효과 변경을 업데이트할 슬라이드 전환 모델
     */
    private SlideTransitionList transitionModel;
    /**
     * Source of slides, used by id both to read a missing transition and to write back a changed
     * one.
     */
    private ShowDoc doc;

    /**
     * Default id, speed in seconds and direction flag for each supported effect. Every constant's
     * transitionId equals its ordinal (NONE 0 through SLIDEPUSING 23). setTransition indexes
     * values() by transition id and getDefaultSetByName picks by position, so reordering or
     * inserting constants breaks both.
     */
    public enum TransitionPropertyDefaultSet {
        NONE(0, 1.0f, 0),
        WIPEOUT(1, 1.0f, 2),
        FADEINOUT(2, 0.7f, 4096),
        FLADINFROMBLACK(3, 1.0f, 8192),
        CASCADESHOW(4, 1.35f, 8),
        MOSAIC(5, 1.5f, 3),
        PUSHING(6, 1.0f, 2),
        REFLECT(7, 1.6f, 2),
        TWIST(8, 1.2f, 2),
        ROTATINGZOOM(9, 1.0f, 65536),
        DIVIDEZOOM(10, 1.4f, 0),
        BOXZOOM(11, 1.2f, 1),
        PIVOTROTATION(12, 1.2f, 7),
        REVOLVINGDOOR(13, 1.6f, 2),
        TILEDBOXROTATION(14, 2.5f, 1),
        CHANGEORDER(15, 1.4f, 1),
        SINGLETURN(16, 1.6f, 1),
        CURLLINGPAPER(17, 1.2f, 2),
        SANDWITCHPANEL(18, 1.0f, 2),
        BLINDROTATION(19, 1.6f, 1),
        BLINDDIVIDE(20, 1.0f, 1),
        OPENBOOKCOVER(21, 1.15f, 8),
        ROLLINGPAPER(22, 1.7f, 7),
        SLIDEPUSING(23, 1.0f, 4);

        // read directly by SlideTransitionMapper
        int transitionId;
        /**
         * Default duration in seconds. convertModel divides the Lordedor millisecond speed by 1000
         * to produce values on this same scale.
         */
        float speed;
        /**
         * Default direction or variant code, in the encoding that getFlag produces and
         * getDirection consumes. For example, ROTATINGZOOM's 65536 is the value that
         * setTransitionModelData turns into the scalerotate element.
         */
        int flag;

        TransitionPropertyDefaultSet(int transitionId, float speed, int flag) {
            this.transitionId = transitionId;
            this.speed = speed;
            this.flag = flag;
        }

        public int getTransitionId() {
            return transitionId;
        }
        public float getSpeed() {
            return speed;
        }
        public int getFlag() {
            return flag;
        }
    }

    public TransitionSwapper(ShowDoc doc, SlideTransitionList transitionModel) {
        this.transitionModel = transitionModel;
        this.doc = doc;
    }

    @Override
    public TransitionProperty getTransitionProperties(int slideId) {
        // A cached entry wins over the document, so edits made through setTransition are returned
        // without re-reading the slide.
        TransitionProperty transitionProps = transitionModel.getTransitionProperties(slideId);
        if (transitionProps == null) {
            // Yields null when the slide id is unknown or the slide has no transition.
            // convertToTransitionProps then stores the NONE set instead.
            SlideTransition transitionModel = getTransitionInShowDoc(slideId);
            // The conversion stores its result in the cache, so the next call for this slide
            // returns at the first lookup.
            transitionProps = convertToTransitionProps(slideId, transitionModel);
        }
        return transitionProps;
    }

    private TransitionProperty convertToTransitionProps(int slideId, SlideTransition transitionModel) {
        TransitionProperty props;
        try {
            // A null transition means no effect, so the slide is cached as NONE instead of
            // failing.
            if (transitionModel != null) {
                props = convertModel(slideId, transitionModel);
            } else {
                props = createNoneTransitionProps(slideId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            props = createNoneTransitionProps(slideId);
        }
        return props;
    }

    /**
     * Builds a cached property from a document transition. The first child element names the
     * effect and its attributes carry the direction. Speed comes from the Lordedor millisecond speed
     * when present, else from the slow/medium/fast enum, else from the default set. Every result
     * is stored in the transition model through putTransitionProperty.
     */
    private TransitionProperty convertModel(int slideId, SlideTransition transition) {
        // Only the first child is read; it is the effect element that setTransitionModelData
        // writes with setEffectElement.
        DocElement childNode = transition.getElement().getChildNode(0);
        TransitionPropertyDefaultSet set = getDefaultSetByName(childNode);
        float speed = set.getSpeed();
        // The Lordedor speed is held in milliseconds and wins over the standard speed. For example,
        // 1500 becomes 1.5 seconds. A value of -1 means the attribute is absent.
        float tranSpeed = transition.getLordedorTransitionSpeedToInt();
        if (tranSpeed != -1) {
            speed = tranSpeed / 1000f;
        } else {
            // With no Lordedor speed, the standard speed enum ordinal is mapped to seconds by
            // getSpeed. If both are -1, the default speed of the set stays.
            tranSpeed = transition.getSpeedToInt();
            if (tranSpeed != -1) {
                speed = getSpeed(tranSpeed);
            }
        }
        int flag = set.getFlag();
        // If several attributes are named "attr" or "dir", the last one wins. If the element has
        // attributes but none with these names, the set's default flag stays. For example, fade
        // carries only "thruBlk", so it keeps 4096 or 8192.
        DocAttribute[] attributes = childNode.getAttributesToArray();
        if (attributes.length != 0) {
            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i].getName().equals("attr") || attributes[i].getName().equals("dir")) {
                    flag = attributes[i].getFlag();
                }
            }
        } else {
            // Elements written with no attributes get a fixed per-name flag instead. For example,
            // blinds gets 3 and strips gets 5.
            flag = getExceptionFlag(childNode.getName());
        }
        TransitionProperty transitionProps = putTransitionProperty(slideId, set.getTransitionId(), speed, flag);
        return transitionProps;
    }

    /**
     * Maps the standard speed enum ordinal, passed as a float, to seconds: SLOW 2.0, MEDIUM 1.0,
     * FAST 0.5. Any other ordinal gives 0.0. getTransitionSpeed is its coarse inverse.
     */
    private float getSpeed(float ordinal) {
        float speed;
        if (ordinal == STTransitionSpeed.SLOW.ordinal()) {
            speed = 2.0f;
        } else if (ordinal == STTransitionSpeed.MEDIUM.ordinal()) {
            speed = 1.0f;
        } else if (ordinal == STTransitionSpeed.FAST.ordinal()) {
            speed = 0.5f;
        } else {
            speed = 0.0f;
        }
        return speed;
    }

    /**
     * Supplies the flag for an element without attributes, using the same encoding as getFlag.
     * blinds and checker give 3 (HORIZONTAL), strips gives 5 (LEFT_UP), newsflash gives its own
     * value, and anything else gives 1.
     */
    private int getExceptionFlag(String name) {
        int flag;
        if (name.equals(BLINDS_SLIDE_TRANSITION)) {
            flag = getFlag(STDirection.HORIZONTAL);
        } else if (name.equals(STRIPS_SLIDE_TRANSITION)) {
            flag = getFlag(STTransitionCornerDirectionType.LEFT_UP);
        } else if (name.equals(CHECKER_SLIDE_TRANSITION)) {
            flag = getFlag(STDirection.HORIZONTAL);
        } else if (name.equals(NEWSFLASH_SLIDE_TRANSITION)) {
            // This value differs from 65536, the flag that setTransitionModelData requires for
            // scalerotate, so a newsflash effect read back is written as newsflash again.
            flag = 131072;
        } else {
            flag = 1;
        }
        return flag;
    }

    /**
     * Encodes a direction enum as a flag: side directions give 1 to 4, corners 5 to 8, HORIZONTAL
     * 3, and a Boolean 0. VERTICAL, unmatched constants and other types keep the starting value 1.
     * In this class it is called only from getExceptionFlag.
     */
    private int getFlag(Object obj) {
        int flag = 1;
        if (obj instanceof STTransitionSideDirectionType) {
            // Constants are compared by name() rather than by reference, but the effect is the
            // same for enum values of this one type.
            String name = ((STTransitionSideDirectionType) obj).name();
            if (name.equals(STTransitionSideDirectionType.LEFT.name())) {
                flag = 1;
            } else if (name.equals(STTransitionSideDirectionType.RIGHT.name())) {
                flag = 2;
            } else if (name.equals(STTransitionSideDirectionType.UP.name())) {
                flag = 3;
            } else if (name.equals(STTransitionSideDirectionType.DOWN.name())) {
                flag = 4;
            }
        } else if (obj instanceof STTransitionCornerDirectionType) {
            String name = ((STTransitionCornerDirectionType) obj).name();
            if (name.equals(STTransitionCornerDirectionType.LEFT_UP.name())) {
                flag = 5;
            } else if (name.equals(STTransitionCornerDirectionType.LEFT_DOWN.name())) {
                flag = 6;
            } else if (name.equals(STTransitionCornerDirectionType.RIGHT_UP.name())) {
                flag = 7;
            } else if (name.equals(STTransitionCornerDirectionType.RIGHT_DOWN.name())) {
                flag = 8;
            }
        } else if (obj instanceof STDirection) {
            String name = ((STDirection) obj).name();
            if (name.equals(STDirection.HORIZONTAL.name())) {
                flag = 3;
            } else if (name.equals(STDirection.VERTICAL.name())){
            }
        } else if (obj instanceof Boolean) {
            flag = 0;
        }
        return flag;
    }

    private TransitionProperty createNoneTransitionProps(int slideId) {
        // Index 0 is NONE (id 0, speed 1.0, flag 0). Writing this id through setTransition would
        // remove the slide's transition.
        TransitionPropertyDefaultSet set = TransitionPropertyDefaultSet.values()[0];
        TransitionProperty noneTranPropers = putTransitionProperty(slideId, set.getTransitionId(), set.getSpeed(), set.getFlag());
        return noneTranPropers;
    }

    private TransitionProperty putTransitionProperty(int slideId, int transitionId, float speed, int flag) {
        // The value is stored and then read back, so callers get the model's own entry, which
        // setTransitionSpeed and setTransitionFlag later update.
        transitionModel.putTransitionProperties(slideId, transitionId, speed, flag);
        TransitionProperty transitionProperties = transitionModel.getTransitionProperties(slideId);
        return transitionProperties;
    }

    private SlideTransition getTransitionInShowDoc(int slideId) {
        Slide slide = doc.findSlide(slideId);
        SlideTransition tran = getTransition(slide);
        return tran;
    }

    private SlideTransition getTransition(Slide slide) {
        // A null slide gives null here, which later becomes the NONE set.
        return (slide != null) ? slide.getTransition() : null;
    }

    /**
     * Picks the default set by element name. For the Lordedor extension element, the real effect
     * name is read from its "type" attribute. Each branch returns values[i], so the enum
     * declaration order must match these indexes. Unknown names, including push, fall to PUSHING
     * at index 6.
     */
    private TransitionPropertyDefaultSet getDefaultSetByName(DocElement childNode) {
        TransitionPropertyDefaultSet[] values = TransitionPropertyDefaultSet.values();
        TransitionPropertyDefaultSet set;
        String name = childNode.getName();
        // Lordedor effects share one tag, and the real effect name is in "type". A missing type
        // attribute would make name null and throw in the equals calls below.
        // convertToTransitionProps catches that and falls back to NONE.
        if (name.equals("hncExtTransition")) {
            name = childNode.getAttributeValueToString("type");
        }
        if (name.equals(WIPE_SLIDE_TRANSITION)) {
            set = values[1];
        } else if (name.equals(FADE_SLIDE_TRANSITION)) {
            DocAttribute[] attributes = childNode.getAttributesToArray();
            // "thruBlk" is recognised only as the first attribute. A fade whose first attribute is
            // something else is treated as plain FADEINOUT.
            if (attributes != null && attributes.length != 0 && attributes[0].getName().equals("thruBlk")) {
                // Flag 1 on thruBlk selects the through-black variant (id 3), matching the
                // setThroughBlack(true) write for FLADINFROMBLACK.
                if (attributes[0].getFlag() == 1) {
                    set = values[3];
                } else {
                    set = values[2];
                }
            } else {
                set = values[2];
            }
        } else if (name.equals(STRIPS_SLIDE_TRANSITION)) {
            set = values[4];
        } else if (name.equals(CHECKER_SLIDE_TRANSITION)) {
            set = values[5];
        } else if (name.equals(REFLECTION_SLIDE_TRANSITION)) {
            set = values[7];
        } else if (name.equals(HELIX_SLIDE_TRANSITION)) {
            set = values[8];
        } else if (name.equals(SCALEROTATE_SLIDE_TRANSITION) || name.equals(NEWSFLASH_SLIDE_TRANSITION)) {
            set = values[9];
        } else if (name.equals(DOORWAY_SLIDE_TRANSITION)) {
            set = values[10];
        } else if (name.equals(CUBE_SLIDE_TRANSITION)) {
            set = values[11];
        } else if (name.equals(PIVOT_SLIDE_TRANSITION)) {
            set = values[12];
        } else if (name.equals(REVOLVINGDOOR_SLIDE_TRANSITION)) {
            set = values[13];
        } else if (name.equals(TILEFLIP_SLIDE_TRANSITION)) {
            set = values[14];
        } else if (name.equals(SWAP_SLIDE_TRANSITION)) {
            set = values[15];
        } else if (name.equals(FLIP_SLIDE_TRANSITION)) {
            set = values[16];
        } else if (name.equals(PAGEFLIP_SLIDE_TRANSITION)) {
            set = values[17];
        } else if (name.equals(COVER_SLIDE_TRANSITION)) {
            set = values[18];
        } else if (name.equals(BLINDS_SLIDE_TRANSITION)) {
            set = values[19];
        } else if (name.equals(COMB_SLIDE_TRANSITION)) {
            set = values[20];
        } else if (name.equals(OPEN_SLIDE_TRANSITION)) {
            set = values[21];
        } else if (name.equals(PAGEROLL_SLIDE_TRANSITION)) {
            set = values[22];
        } else if (name.equals(SUBTRACTION_SLIDE_TRANSITION)) {
            set = values[23];
        } else {
            // Any unmatched name also lands here, including cut, dissolve, circle, diamond, plus,
            // pull, random, randomBar, split, wedge, wheel and zoom. On the next write these are
            // all rebuilt as push.
            set = values[6];
        }
        return set;
    }

    @Override
    public void setTransition(int slideId, int transitionId, float speed, int flag) {
        // An existing entry has only its id replaced here. Its speed and flag are overwritten just
        // after by the two setters.
        TransitionProperty transitionProperties = transitionModel.getTransitionProperties(slideId);
        if (transitionProperties != null) {
            transitionProperties.setTransitionId(transitionId);
        } else {
            TransitionPropertyDefaultSet[] values = TransitionPropertyDefaultSet.values();
            // The id doubles as the enum index. An id outside 0..23 throws
            // ArrayIndexOutOfBoundsException before the try block, so nothing is stored.
            TransitionPropertyDefaultSet set = values[transitionId];
            // The default set is stored first so that the following setters find an entry to
            // overwrite with the caller's speed and flag.
            transitionModel.putTransitionProperties(slideId, set.getTransitionId(), set.getSpeed(), set.getFlag());
            transitionProperties = transitionModel.getTransitionProperties(slideId);
        }
        // Speed and flag are changed in the cache before the document is rebuilt, because the
        // rebuild reads them from transitionProperties.
        setTransitionSpeed(slideId, speed);
        setTransitionFlag(slideId, flag);

        // Document errors are printed, not thrown. An unknown slide id, for example, makes
        // findSlide's result null and throws inside setTransitionModelData. In that case the cache
        // keeps the new values while the document stays unchanged.
        try {
            setTransitionModelData(doc.findSlide(slideId), transitionId, transitionProperties.getSpeed(), transitionProperties.getFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the slide's transition element from an id and flag. Id 0 removes the transition.
     * Standard effects use their own tag, while Lordedor effects use the "hncExtTransition" tag plus
     * a type attribute that getDefaultSetByName reads back.
     */
    private void setTransitionModelData(Slide slide, int transitionId, float speed, int flag) {
        if (transitionId == 0) {
            // Removing the element means a later read on a cache miss yields the NONE set again.
            slide.setTransition(null);
        } else {
            SlideTransition transition = SlideTransition.create$();
            DocElement direction;
            // Dispatches on the enum ids. Each branch picks the element class, tag and direction
            // kind that getDefaultSetByName and convertModel expect when the slide is read back.
            if (transitionId == TransitionPropertyDefaultSet.WIPEOUT.getTransitionId()) {
                direction = CTSideDirectionTransition.create$(WIPE_SLIDE_TRANSITION);
                ((CTSideDirectionTransition)direction).setDirectionFromInt(getDirection(false, false, flag));

            } else if (transitionId == TransitionPropertyDefaultSet.FADEINOUT.getTransitionId()) {
                direction = CTOptionalBlackTransition.create$(FADE_SLIDE_TRANSITION);
                ((CTOptionalBlackTransition) direction).setThroughBlack(false);

            } else if (transitionId == TransitionPropertyDefaultSet.FLADINFROMBLACK.getTransitionId()) {
                direction = CTOptionalBlackTransition.create$(FADE_SLIDE_TRANSITION);
                ((CTOptionalBlackTransition) direction).setThroughBlack(true);

            } else if (transitionId == TransitionPropertyDefaultSet.CASCADESHOW.getTransitionId()) {
                direction = CTCornerDirectionTransition.create$(STRIPS_SLIDE_TRANSITION);
                ((CTCornerDirectionTransition)direction).setDirectionFromInt(getDirection(false, false, flag));

            } else if (transitionId == TransitionPropertyDefaultSet.MOSAIC.getTransitionId()) {
                // Checker, blinds and comb use the two-direction form. Flag 3 gives HORIZONTAL and
                // flag 1 gives VERTICAL, so checker's default flag 3 round-trips as HORIZONTAL.
                direction = CTOrientationTransition.create$(CHECKER_SLIDE_TRANSITION);
                ((CTOrientationTransition) direction).setDirectionFromInt(getDirection(false, true, flag));

            } else if (transitionId == TransitionPropertyDefaultSet.REFLECT.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(REFLECTION_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.TWIST.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(HELIX_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.ROTATINGZOOM.getTransitionId()) {
                // Only the exact flag 65536 selects scalerotate. Any other flag, such as
                // newsflash's 131072 from getExceptionFlag, writes an empty newsflash element.
                if (flag == 65536) {
                    direction = CTClockDirectionLordedorTransition.create$("hncExtTransition");
                    ((CTClockDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                    ((CTClockDirectionLordedorTransition) direction).setType(SCALEROTATE_SLIDE_TRANSITION);
                } else {
                    // The element is created without a direction, so its flag on reading comes
                    // from getExceptionFlag.
                    direction = CTEmpty.create$(NEWSFLASH_SLIDE_TRANSITION);
                }

            } else if (transitionId == TransitionPropertyDefaultSet.DIVIDEZOOM.getTransitionId()) {
                direction = CTNoneLordedorTransition.create$("hncExtTransition");
                ((CTNoneLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTNoneLordedorTransition) direction).setType(DOORWAY_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.BOXZOOM.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(CUBE_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.PIVOTROTATION.getTransitionId()) {
                direction = CTPivotDirectionLordedorTransition.create$("hncExtTransition");
                ((CTPivotDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, true, flag));
                ((CTPivotDirectionLordedorTransition) direction).setType(PIVOT_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.REVOLVINGDOOR.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(REVOLVINGDOOR_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.TILEDBOXROTATION.getTransitionId()) {
                direction = CTEightDirectionLordedorTransition.create$("hncExtTransition");
                ((CTEightDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTEightDirectionLordedorTransition) direction).setType(TILEFLIP_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.CHANGEORDER.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(SWAP_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.SINGLETURN.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(FLIP_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.CURLLINGPAPER.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(PAGEFLIP_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.SANDWITCHPANEL.getTransitionId()) {
                direction = CTEightDirectionTransition.create$(COVER_SLIDE_TRANSITION);
                ((CTEightDirectionTransition) direction).setDirectionFromInt(getDirection(false, false, flag));

            } else if (transitionId == TransitionPropertyDefaultSet.BLINDROTATION.getTransitionId()) {
                direction = CTOrientationTransition.create$(BLINDS_SLIDE_TRANSITION);
                ((CTOrientationTransition) direction).setDirectionFromInt(getDirection(false, true, flag));

            } else if (transitionId == TransitionPropertyDefaultSet.BLINDDIVIDE.getTransitionId()) {
                direction = CTOrientationTransition.create$(COMB_SLIDE_TRANSITION);
                ((CTOrientationTransition) direction).setDirectionFromInt(getDirection(false, true, flag));

            } else if (transitionId == TransitionPropertyDefaultSet.OPENBOOKCOVER.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(OPEN_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.ROLLINGPAPER.getTransitionId()) {
                direction = CTEightDirectionLordedorTransition.create$("hncExtTransition");
                ((CTEightDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTEightDirectionLordedorTransition) direction).setType(PAGEROLL_SLIDE_TRANSITION);

            } else if (transitionId == TransitionPropertyDefaultSet.SLIDEPUSING.getTransitionId()) {
                direction = CTSideDirectionLordedorTransition.create$("hncExtTransition");
                ((CTSideDirectionLordedorTransition) direction).setDirectionFromInt(getDirection(true, false, flag));
                ((CTSideDirectionLordedorTransition) direction).setType(SUBTRACTION_SLIDE_TRANSITION);

            } else {
                direction = CTSideDirectionTransition.create$(PUSH_SLIDE_TRANSITION);
                ((CTSideDirectionTransition) direction).setDirectionFromInt(getDirection(false, false, flag));

            }
            transition.setIgnorable();
            transition.setEffectElement(direction);
            // The standard speed gets the bucket from getTransitionSpeed, and the Lordedor
            // attribute keeps the exact value. For example, 1.5 seconds is written as MEDIUM and
            // 1500. convertModel prefers the 1500, so 1.5 comes back, not MEDIUM's 1.0.
            transition.setSpeedFromInt(getTransitionSpeed(speed).ordinal());
            // The cast truncates toward zero, so the stored milliseconds never round up.
            transition.setLordedorTransitionSpeedFromInt((int) (speed*1000));

            // The new element replaces any earlier one, so repeated calls never stack effects.
            slide.setTransition(transition);
        }
    }

    /**
     * Inverse of getFlag. It turns a flag into the ordinal of the direction enum that the element
     * expects. For two-direction elements, flag 1 means VERTICAL and 3 means HORIZONTAL. Lordedor
     * pivot elements map flags 5 to 8 to the "in" pivots and 1048581 to 1048584 to the "out"
     * pivots. Unknown flags give ordinal 0 for standard elements and NONE for Lordedor ones.
     */
    private int getDirection(boolean isLordedorType, boolean isTwoDirection, int flag) {
        int direction;
        if (!isLordedorType) {
            if (flag == 1) {
                // Flag 1 means VERTICAL for two-direction elements and LEFT otherwise. Flags 2 and
                // 4 always give side directions, even for two-direction elements.
                direction = isTwoDirection ? STDirection.VERTICAL.ordinal() : STTransitionSideDirectionType.LEFT.ordinal();
            } else if (flag == 2) {
                direction = STTransitionSideDirectionType.RIGHT.ordinal();
            } else if (flag == 3) {
                direction = isTwoDirection ? STDirection.HORIZONTAL.ordinal() : STTransitionSideDirectionType.UP.ordinal();
            } else if (flag == 4) {
                direction = STTransitionSideDirectionType.DOWN.ordinal();
            } else if (flag == 5) {
                direction = STTransitionCornerDirectionType.LEFT_UP.ordinal();
            } else if (flag == 6) {
                direction = STTransitionCornerDirectionType.LEFT_DOWN.ordinal();
            } else if (flag == 7) {
                direction = STTransitionCornerDirectionType.RIGHT_UP.ordinal();
            } else if (flag == 8) {
                direction = STTransitionCornerDirectionType.RIGHT_DOWN.ordinal();
            } else {
                // Unknown flags, including 0 from NONE or a Boolean, give ordinal 0 of whichever
                // enum the element expects.
                direction = 0;
            }
        } else {
            if (flag == 1) {
                direction = isTwoDirection ? STDirection.VERTICAL.ordinal() : STTransitionSideDirectionLordedorType.LEFT.ordinal();
            } else if (flag == 2) {
                direction = STTransitionSideDirectionLordedorType.RIGHT.ordinal();
            } else if (flag == 3) {
                direction = isTwoDirection ? STDirection.HORIZONTAL.ordinal() : STTransitionSideDirectionLordedorType.UP.ordinal();
            } else if (flag == 4) {
                direction = STTransitionSideDirectionLordedorType.DOWN.ordinal();
            } else if (flag == 5) {
                // With isTwoDirection set, the corner flags 5 to 8 give pivot "in" values instead
                // of corners. Only the pivot branch of setTransitionModelData passes true here.
                direction = isTwoDirection
                        ? STTransitionPivotDirectionLordedorType.PIVOTLEFTUPIN.ordinal() : STTransitionCornerDirectionLordedorType.LEFT_UP.ordinal();
            } else if (flag == 6) {
                direction = isTwoDirection
                        ? STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNIN.ordinal() : STTransitionCornerDirectionLordedorType.LEFT_DOWN.ordinal();
            } else if (flag == 7) {
                direction = isTwoDirection
                        ? STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPIN.ordinal() : STTransitionCornerDirectionLordedorType.RIGHT_UP.ordinal();
            } else if (flag == 8) {
                direction = isTwoDirection
                        ? STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNIN.ordinal() : STTransitionCornerDirectionLordedorType.RIGHT_DOWN.ordinal();
            } else if (flag == 65536) {
                // Flag 65536 is ROTATINGZOOM's default and the value that setTransitionModelData
                // tests before writing scalerotate.
                direction = STTransitionClockDirectionLordedorType.CLOCKWISE.ordinal();
            } else if (flag == 1048581) {
                direction = STTransitionPivotDirectionLordedorType.PIVOTLEFTUPOUT.ordinal();
            } else if (flag == 1048582) {
                direction = STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNOUT.ordinal();
            } else if (flag == 1048583) {
                direction = STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPOUT.ordinal();
            } else if (flag == 1048584) {
                direction = STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNOUT.ordinal();
            } else {
                direction = STTransitionNoneLordedorType.NONE.ordinal();
            }
        }
        return direction;
    }

    /**
     * Buckets seconds into the standard enum: below 1 is FAST, from 1 up to but not including 2 is
     * MEDIUM, and 2 or more is SLOW. For example, 0.7 gives FAST, 1.4 gives MEDIUM and 2.5 gives
     * SLOW. Negative speeds also give FAST.
     */
    private STTransitionSpeed getTransitionSpeed(float speed) {
        STTransitionSpeed sttransitionSpeed;
        if (speed < 1) {
            sttransitionSpeed = STTransitionSpeed.FAST;
        } else if (speed >= 1 && speed < 2) {
            sttransitionSpeed = STTransitionSpeed.MEDIUM;
        } else {
            sttransitionSpeed = STTransitionSpeed.SLOW;
        }
        return sttransitionSpeed;
    }

    /**
     * Changes only the cache and does nothing when the slide has no entry yet. The document is
     * rewritten only through setTransition.
     */
    public void setTransitionSpeed(int slideId, float speed) {
        TransitionProperty transitionProperties = transitionModel.getTransitionProperties(slideId);
        if (transitionProperties != null) {
            transitionProperties.setSpeed(speed);
        }
    }

    /**
     * Like setTransitionSpeed, this changes only an existing cached entry and leaves the slide's
     * element as it was.
     */
    public void setTransitionFlag(int slideId, int flag) {
        TransitionProperty transitionProperties = transitionModel.getTransitionProperties(slideId);
        if (transitionProperties != null) {
            transitionProperties.setFlag(flag);
        }
    }
}
