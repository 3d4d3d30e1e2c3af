package com.tf.show.editor.filter.slidetiming.type;

/**
 * The direction, amount or other option of an animation effect, as the effect panel offers them;
 * PropertyType groups the options each effect has. The switch maps turn them into the preset
 * sub type numbers of the timing tree and back. The size, spin and percent options carry their
 * amount: a scale in percent, an angle in degrees or a percentage.
 */
public enum AnimationInfoSubType {
    None,
    Horizontal, Vertical,
    Across, Down, Up,
    In, Out, InSlightly, OutSlightly,
    InFromScreenCenter, OutFromScreenBottom, OutToScreenCenter, InToScreenBottom,
    HorizontalIn, HorizontalOut, VerticalIn, VerticalOut,
    Bottom, Left, Right, Top,
    BottomLeft, BottomRight, TopLeft, TopRight,
    BottomFrom, LeftFrom, RightFrom, TopFrom,
    BottomLeftFrom, BottomRightFrom, TopLeftFrom, TopRightFrom,
    BottomTo, LeftTo, RightTo, TopTo,
    BottomLeftTo, BottomRightTo, TopLeftTo, TopRightTo,
    Line1, Line2, Line3, Line4, Line8,
    Tiny(25), Small(50), Lager(150), Huge(400),
    QuarterSpin(90), HalfSpin(180), FullSpin(360), TwoSpin(720),
    Clockwise, CounterClockwise,
    Percent25(25), Percent50(50), Percent75(75), Percent100(100),
    Forward, Backward, Both,
    Color_Chooser, Change_Font_Name, Change_Font_Style;

    /** The amount of the option; 0 for options without one. */
    public final int value;

    private AnimationInfoSubType() {
        this(0);
    }

    private AnimationInfoSubType(int value) {
        this.value = value;
    }
}
