/*
 * Checks the AnimationInfo built for a chosen preset: its class, preset id and subtype, and its
 * defaults for trigger, repeat, delay and advanced options. Emphasis presets also carry an
 * advanced subtype and amount, which a copy keeps, and a motion path's preset id maps back to its
 * enum value.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The animation info the effect panel builds for a chosen preset.
 */
public class AnimationInfoTest {

    /** As ShowEffectAction builds an entrance effect: preset class, id and primary direction, defaults. */
    @Test
    public void entranceEffectFromPanelChoice() {
        Entrance preset = Entrance.fromName("FLYIN");
        AnimationInfo info = new AnimationInfo(AnimationEffectType.Entrance, preset.name);
        // The preset's property type sets the subtype; for FLYIN that is BottomFrom, with preset
        // id 2.
        info.applyPropertyType(Entrance.getPropertyType(preset));

        assertEquals(AnimationEffectType.Entrance, info.getPresetClass());
        assertEquals(2, info.getPresetID());
        assertEquals(AnimationInfoSubType.BottomFrom, info.getPresetSubtype());
        assertEquals(AnimationInfoNodeType.OnClick, info.getNodeType());
        assertEquals(AnimationInfoRepeat.None, info.getRepeat());
        assertEquals(0L, info.getDelayTime());
        assertNull(info.getAdvancedSubtype());
        // An entrance preset sets no advanced option, so the subtype stays null and the value -1.
        assertEquals(-1, info.getAdvancedValue());
    }

    /** Emphasis and motion effects find their preset ids by name; size and spin options carry their amount. */
    @Test
    public void emphasisOptionsCarryTheirAmount() {
        AnimationInfo grow = new AnimationInfo(AnimationEffectType.Emphasis, "GROWSHRINK");
        // The preset id found from the name GROWSHRINK (6) maps back to its Emphasis value, whose
        // property type gives Tiny, Both and an amount of 25.
        grow.applyPropertyType(Emphasis.toPropertyType(Emphasis.fromPresetID(grow.getPresetID())));
        assertEquals(6, grow.getPresetID());
        assertEquals(AnimationInfoSubType.Tiny, grow.getPresetSubtype());
        assertEquals(AnimationInfoSubType.Both, grow.getAdvancedSubtype());
        assertEquals(25, grow.getAdvancedValue());

        AnimationInfo spin = new AnimationInfo(AnimationEffectType.Emphasis, "SPIN");
        spin.applyPropertyType(Emphasis.toPropertyType(Emphasis.Spin));
        // The copy keeps the spin's direction, Clockwise, and its amount of 90.
        AnimationInfo copy = spin.copy();
        assertEquals(AnimationInfoSubType.Clockwise, copy.getAdvancedSubtype());
        assertEquals(90, copy.getAdvancedValue());

        AnimationInfo path = new AnimationInfo(AnimationEffectType.MotionPaths, "5POINTSTAR");
        // The name 5POINTSTAR resolves to a preset id that maps back to the same motion path.
        assertEquals(MotionPaths._5_Point_Star, MotionPaths.fromPresetID(path.getPresetID()));
    }
}
