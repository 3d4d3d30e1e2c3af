/*
 * Enumerates the kinds of option set an animation property can offer, each constant holding a
 * fixed array of AnimationInfoSubType choices. The array is passed to the constructor when the
 * constants are built and is read back through getPresetSubTypes. getPrimarySubType picks a
 * constant's default choice with a switch. For every constant that has an array, that default
 * equals element 0 of the array, so the two methods agree. The three constants without an array
 * instead map to a subtype of the same name.
 */
package com.tf.show.editor.filter.slidetiming.type;

public enum PropertyType {
    /**
     * Each argument array lists the options with the default first, matching what
     * getPrimarySubType returns for that constant; None offers only the single None option.
     */
    None(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.None}),

    Horizontal_Vertical(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Horizontal,
            AnimationInfoSubType.Vertical}),

    Across_Down(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Across,
            AnimationInfoSubType.Down}),

    Across_Up(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Across,
            AnimationInfoSubType.Up}),

    In_Out(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.In,
            AnimationInfoSubType.Out}),

    Bottom_Left_Right_Top(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Bottom,
            AnimationInfoSubType.Left,
            AnimationInfoSubType.Right,
            AnimationInfoSubType.Top}),
            
    /**
     * The From and To variants repeat the four sides of Bottom_Left_Right_Top with
     * direction-marked subtypes, so the same side yields a different subtype value depending on
     * the constant; here Bottom becomes BottomFrom.
     */
    Bottom_Left_Right_TopForWipe(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.BottomFrom,
            AnimationInfoSubType.LeftFrom,
            AnimationInfoSubType.RightFrom,
            AnimationInfoSubType.TopFrom}),
            
    Bottom_Left_Right_TopTo(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.BottomTo,
            AnimationInfoSubType.LeftTo,
            AnimationInfoSubType.RightTo,
            AnimationInfoSubType.TopTo}),
            
    BottomLeft_TopLeft_BottomRight_TopRight(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.BottomLeft,
            AnimationInfoSubType.TopLeft,
            AnimationInfoSubType.BottomRight,
            AnimationInfoSubType.TopRight}),

    HorizontalIn_HorizontalOut_VerticalIn_VerticalOut(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.HorizontalIn,
            AnimationInfoSubType.HorizontalOut,
            AnimationInfoSubType.VerticalIn,
            AnimationInfoSubType.VerticalOut}),

    Line1_Line2_Line3_Line4_Line8(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Line1,
            AnimationInfoSubType.Line2,
            AnimationInfoSubType.Line3,
            AnimationInfoSubType.Line4,
            AnimationInfoSubType.Line8}),

    Across_Bottom_Left_Right_Top(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Across,
            AnimationInfoSubType.Bottom,
            AnimationInfoSubType.Left,
            AnimationInfoSubType.Right,
            AnimationInfoSubType.Top}),
            
    Across_Bottom_Left_Right_TopForStretch(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Across,
            AnimationInfoSubType.BottomFrom,
            AnimationInfoSubType.LeftFrom,
            AnimationInfoSubType.RightFrom,
            AnimationInfoSubType.TopFrom}),
    
    Across_Bottom_Left_Right_TopForCollapse(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Across,
            AnimationInfoSubType.BottomTo,
            AnimationInfoSubType.LeftTo,
            AnimationInfoSubType.RightTo,
            AnimationInfoSubType.TopTo}),
    
    Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRight(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Bottom,
            AnimationInfoSubType.Left,
            AnimationInfoSubType.Right,
            AnimationInfoSubType.Top,
            AnimationInfoSubType.BottomLeft,
            AnimationInfoSubType.BottomRight,
            AnimationInfoSubType.TopLeft,
            AnimationInfoSubType.TopRight}),
            
    Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyIn(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.BottomFrom,
            AnimationInfoSubType.LeftFrom,
            AnimationInfoSubType.RightFrom,
            AnimationInfoSubType.TopFrom,
            AnimationInfoSubType.BottomLeftFrom,
            AnimationInfoSubType.BottomRightFrom,
            AnimationInfoSubType.TopLeftFrom,
            AnimationInfoSubType.TopRightFrom}),
            
    Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyOut(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.BottomTo,
            AnimationInfoSubType.LeftTo,
            AnimationInfoSubType.RightTo,
            AnimationInfoSubType.TopTo,
            AnimationInfoSubType.BottomLeftTo,
            AnimationInfoSubType.BottomRightTo,
            AnimationInfoSubType.TopLeftTo,
            AnimationInfoSubType.TopRightTo}),

    In_InFromScreenCenter_InSlightly_Out_OutFromScreenBottom_OutSlightly(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.In,
            AnimationInfoSubType.InFromScreenCenter,
            AnimationInfoSubType.InSlightly,
            AnimationInfoSubType.Out,
            AnimationInfoSubType.OutFromScreenBottom,
            AnimationInfoSubType.OutSlightly}),
            
    Out_OutToScreenCenter_OutSlightly_In_InToScreenBottom_InSlightly(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Out,
            AnimationInfoSubType.OutToScreenCenter,
            AnimationInfoSubType.OutSlightly,
            AnimationInfoSubType.In,
            AnimationInfoSubType.InToScreenBottom,
            AnimationInfoSubType.InSlightly}),

    /**
     * A null array marks these three as having no fixed option list. Callers of getPresetSubTypes
     * must check for null before iterating or reading length, while getPrimarySubType still
     * returns a non-null subtype for them.
     */
    Color_Chooser(
        null),
        
    Change_Font_Name(
        null),
        
    Change_Font_Style(
        null),

    Tiny_Small_Lager_Huge(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Tiny,
            AnimationInfoSubType.Small,
            AnimationInfoSubType.Lager,
            AnimationInfoSubType.Huge}),
            
    /**
     * It has the same four options in the same order as Tiny_Small_Lager_Huge, and the same
     * primary. The two constants differ only by identity, so code that must tell them apart has to
     * compare the constant itself, not its array contents.
     */
    Tiny_Small_Lager_Huge_NonAdvOption(
                new AnimationInfoSubType[] {
                        AnimationInfoSubType.Tiny,
                        AnimationInfoSubType.Small,
                        AnimationInfoSubType.Lager,
                        AnimationInfoSubType.Huge}),

    QuarterSpin_HalfSpin_FullSpin_TwoSpin(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.QuarterSpin,
            AnimationInfoSubType.HalfSpin,
            AnimationInfoSubType.FullSpin,
            AnimationInfoSubType.TwoSpin}),

    Percent25_Percent50_Percent75_Percent100(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Percent25,
            AnimationInfoSubType.Percent50,
            AnimationInfoSubType.Percent75,
            AnimationInfoSubType.Percent100}),

    Forward_Backward(
        new AnimationInfoSubType[] {
            AnimationInfoSubType.Forward,
            AnimationInfoSubType.Backward});

    /**
     * This field is package-private and not final, so code in this package can reassign it. A null
     * value is allowed and is used by the chooser constants.
     */
    AnimationInfoSubType[] presetSubType;

    /**
     * Stores the given array as is, with no copy and no null check.
     */
    PropertyType(AnimationInfoSubType[] presetSubType) {
        this.presetSubType = presetSubType;
    }

    /** The options of this kind of property, the primary one first; null for the choosers. */
    public AnimationInfoSubType[] getPresetSubTypes() {
        // Returns the stored array itself rather than a copy, so writing into the result changes
        // the options that every later caller sees for this constant.
        return presetSubType;
    }
    
    /**
     * this returns a {@link AnimationInfoSubType} which is primary beneath to a {@link PropertyType}.<br>
     * for example, When sub type is Vertical or right, the suitable partner is Horizontal, Bottom 
     * @param type
     */
    public static AnimationInfoSubType getPrimarySubType(PropertyType type) {
        // Switching on a null type throws NullPointerException before any case is tested. Each
        // case returns element 0 of that constant's array. For example, the ForFlyOut constant has
        // eight options starting with BottomTo, so it returns BottomTo.
        switch (type) {
        
            case None: 
                return AnimationInfoSubType.None;
            
            case Horizontal_Vertical: 
                return AnimationInfoSubType.Horizontal;
            // Both constants start with Across and differ only in their second option (Down or
            // Up), so they share one primary.
            case Across_Down:
            case Across_Up:
                return AnimationInfoSubType.Across;
                
            case In_Out:
                return AnimationInfoSubType.In;
                
            case Bottom_Left_Right_Top:
            return AnimationInfoSubType.Bottom;
            
            case Bottom_Left_Right_TopForWipe:
            return AnimationInfoSubType.BottomFrom;
            
            case Bottom_Left_Right_TopTo:
            return AnimationInfoSubType.BottomTo;
            
            case BottomLeft_TopLeft_BottomRight_TopRight:
            return AnimationInfoSubType.BottomLeft;
            
            case HorizontalIn_HorizontalOut_VerticalIn_VerticalOut:
            return AnimationInfoSubType.HorizontalIn;
            
            case Line1_Line2_Line3_Line4_Line8:
            return AnimationInfoSubType.Line1;
            
            // All three lists open with Across, which stays the same while the other four sides
            // take plain, From or To forms, so each of them returns Across.
            case Across_Bottom_Left_Right_Top:
            case Across_Bottom_Left_Right_TopForStretch:
            case Across_Bottom_Left_Right_TopForCollapse:
            return AnimationInfoSubType.Across;
            
            // These three cases return Bottom, BottomTo and BottomFrom, each the first entry of
            // its own eight-element list. The order of cases in the switch does not affect which
            // one matches.
            case Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRight: 
            return AnimationInfoSubType.Bottom;
            case Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyOut: 
            return AnimationInfoSubType.BottomTo;
            case Bottom_Left_Right_Top_BottomLeft_BottomRight_TopLeft_TopRightForFlyIn: 
            return AnimationInfoSubType.BottomFrom;
            
            
            case In_InFromScreenCenter_InSlightly_Out_OutFromScreenBottom_OutSlightly:
            return AnimationInfoSubType.In;
            
            case Out_OutToScreenCenter_OutSlightly_In_InToScreenBottom_InSlightly:
            return AnimationInfoSubType.Out;
            
            // The chooser constants have null arrays, so their primary is a subtype named after
            // the constant rather than an array element.
            case Color_Chooser:
            return AnimationInfoSubType.Color_Chooser;
            
            // Both size constants return Tiny, the first of their identical four-option lists.
            case Tiny_Small_Lager_Huge:
            case Tiny_Small_Lager_Huge_NonAdvOption:
                    return AnimationInfoSubType.Tiny;
            
            // Percent25 and QuarterSpin are the smallest amount in their lists, and each sits at
            // element 0.
            case Percent25_Percent50_Percent75_Percent100:
            return AnimationInfoSubType.Percent25;
            
            case QuarterSpin_HalfSpin_FullSpin_TwoSpin:
            return AnimationInfoSubType.QuarterSpin;
            
            case Forward_Backward:
            return AnimationInfoSubType.Forward;
            
            case Change_Font_Name:
            return AnimationInfoSubType.Change_Font_Name;
            
            case Change_Font_Style:
            return AnimationInfoSubType.Change_Font_Style;
        }
        // Every constant currently has a case above, so this line is reached only for a constant
        // added without one. Java still requires it because a switch statement over an enum is not
        // treated as exhaustive.
        return AnimationInfoSubType.None;
    }
}
