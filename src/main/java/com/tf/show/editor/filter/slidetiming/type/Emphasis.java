/*
 * Lists the emphasis effects, each with an upper-case key and the number stored as its preset ID
 * in the timing tree. fromName and fromPresetID look a constant up by scanning values() and give
 * null when nothing matches, while getPresetID maps a constant back to its number. toPropertyType
 * picks the group of options that the effect panel shows for an effect.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * The emphasis effects with their preset ids (presetClass "emph").
 */
public enum Emphasis {

    /**
     * Preset IDs are not contiguous: 11 to 13, 17 and 29 have no constant, so fromPresetID(12),
     * for example, returns null.
     */
    Change_Fill_Color("CHANGEFILLCOLOR", 1),
    Change_Font("CHANGEFONT", 2),
    Change_Font_Color("CHANGEFONTCOLOR", 3),
    Change_Font_Size("CHANGEFONTSIZE", 4),
    Change_Font_Style("CHANGEFONTSTYLE", 5),
    Grow_Shrink("GROWSHRINK", 6),
    Change_Line_Color("CHANGELINECOLOR", 7),
    Spin("SPIN", 8),
    Transparency("TRANSPARENCY", 9),
    Bold_Flash("BOLDFLASH", 10),
    Blast("BLAST", 14),
    Bold_Reveal("BOLDREVEAL", 15),
    Brush_On_Color("BRUSHONCOLOR", 16),
    Brush_On_Underline("BRUSHONUNDERLINE", 18),
    Color_Blend("COLORBLEND", 19),
    Color_Wave("COLORWAVE", 20),
    Complementary_Color("COMPLEMENTARYCOLOR", 21),
    Complementary_Color_2("COMPLEMENTARYCOLOR2", 22),
    Contrasting_Color("CONTRASTINGCOLOR", 23),
    Darken("DARKEN", 24),
    Desaturate("DESATURATE", 25),
    Flash_Bulb("FLASHBULB", 26),
    Flicker("FLICKER", 27),
    Grow_With_Color("GROWWITHCOLOR", 28),
    Lighten("LIGHTEN", 30),
    Style_Emphasis("STYLEEMPHASIS", 31),
    Teeter("TEETER", 32),
    Vertical_Highlight("VERTICALHIGHLIGHT", 33),
    Wave("WAVE", 34),
    Blink("BLINK", 35),
    Shimmer("SHIMMER", 36);

    /**
     * The upper-case name without underscores is the key used by fromName.
     */
    public String name;
    /**
     * The number that fromPresetID matches and getPresetID returns.
     */
    public int presetID;

    private Emphasis(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    public static int getPresetID(Emphasis effect) {
        // A null effect gives -1, which no constant holds because the IDs start at 1.
        return effect == null ? -1 : effect.presetID;
    }

    /**
     * An unknown name returns null.
     */
    public static Emphasis fromName(String name) {
        for (Emphasis e : Emphasis.values()) {
            // The match is exact and case-sensitive, so "Spin" finds nothing while "SPIN" finds
            // Spin.
            if (name.equals(e.name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the constant with this preset ID, or null when none has it.
     */
    public static Emphasis fromPresetID(int presetID) {
        for (Emphasis e : Emphasis.values()) {
            // Each constant has its own ID, so at most one constant can match.
            if (presetID == e.presetID) {
                return e;
            }
        }
        return null;
    }

    /**
     * The options the effect panel offers for an emphasis effect; effects without options give
     * None.
     */
    public static PropertyType toPropertyType(Emphasis effect) {
        // Effects not listed below, such as Blast or Teeter, fall to the default case and give
        // None.
        switch (effect) {
            case Change_Fill_Color:
            case Change_Font_Color:
            case Change_Line_Color:
            case Brush_On_Color:
            case Color_Blend:
            case Color_Wave:
            case Grow_With_Color:
            case Vertical_Highlight:
                return PropertyType.Color_Chooser;
            case Change_Font:
                return PropertyType.Change_Font_Name;
            case Change_Font_Style:
                return PropertyType.Change_Font_Style;
            case Grow_Shrink:
                // Grow_Shrink and Change_Font_Size both offer the Tiny to Huge sizes, but they map
                // to two different property types.
                return PropertyType.Tiny_Small_Lager_Huge;
            case Change_Font_Size:
                return PropertyType.Tiny_Small_Lager_Huge_NonAdvOption;
            case Spin:
                return PropertyType.QuarterSpin_HalfSpin_FullSpin_TwoSpin;
            case Transparency:
                return PropertyType.Percent25_Percent50_Percent75_Percent100;
            default:
                return PropertyType.None;
        }
    }
}
