/*
 * Builds four lookup tables, once, when the class initializes. Each table turns a slide timing
 * effect constant into a fixed small integer: the constant's ordinal is the index, and the stored
 * int is its case number. Motion paths get 1 to 65, exit effects 1 to 52, emphasis effects 1 to 31
 * and entrance effects 1 to 52. The tables are filled in that order (motion paths, exit, emphasis,
 * entrance), and each is sized from its own enum's runtime constant count. Every ordinal()
 * therefore lands in range, and any slot never assigned keeps Java's default int value of 0.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;

/**
 * Maps the ordinals of the slide timing effect enums to fixed case numbers.
 * Constants that are missing at runtime are skipped and keep the value 0.
 */
public final class SlideTimingSwitchMaps {
    
    /**
     * Indexed by MotionPaths ordinal and holds 1 to 65 for the listed paths, 0 otherwise. It is
     * package-private, so only code in the factory package can read it. For example,
     * motionPathsMap[MotionPaths.Circle.ordinal()] yields 5 wherever Circle sits in the enum's
     * declaration order.
     */
    static final int[] motionPathsMap;
    /**
     * Indexed by Exit ordinal and holds 1 to 52. The numbers are independent of the other tables:
     * Exit.Circle maps to 4 here, while Entrance.Circle maps to 5 in entranceMap and
     * MotionPaths.Circle to 5 in motionPathsMap.
     */
    static final int[] exitMap;
    /**
     * Indexed by Emphasis ordinal and holds 1 to 31, the shortest range of the four tables. Like
     * the motion path and exit tables, it is visible only inside the factory package.
     */
    static final int[] emphasisMap;
    /**
     * Indexed by Entrance ordinal and holds 1 to 52. Unlike the other three, this field is public,
     * so code outside the factory package can read it directly. The final modifier fixes only
     * which array the field refers to, not the ints stored in its slots.
     */
    public static final int[] entranceMap;

    static {
        // The array is sized from values().length of the MotionPaths class actually loaded, not
        // from a fixed count, so every ordinal() of that class is a valid index even if constants
        // are added or removed. The JVM runs this static block once per loaded class, under its
        // class initialization lock. Other threads that touch the class therefore see the tables
        // only after every assignment below has run or been skipped.
        motionPathsMap = new int[MotionPaths.values().length];
        // Each assignment sits in its own try. If the loaded MotionPaths lacks a referenced
        // constant, that field access throws NoSuchFieldError and only that one entry is skipped.
        // With one try around all of them, the first missing constant would leave every later path
        // at 0. Only NoSuchFieldError is caught, so any other error still aborts class
        // initialization.
        try {
            // The stored value is the case number, not the ordinal. _4_Point_Star gets 1 even if
            // its ordinal were 10, so the numbering stays the same when the enum's constants are
            // reordered, while the index moves with them.
            motionPathsMap[MotionPaths._4_Point_Star.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths._5_Point_Star.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths._6_Point_Star.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths._8_Point_Star.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Circle.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Crescent_Moon.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Diamond.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Equal_Triangle.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Football.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Heart.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Hexagon.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Octagon.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Parallelogram.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Pentagon.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Right_Triangle.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Square.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Teardrop.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Trapezoid.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The numbers here are literals and nothing computes them at runtime. This block alone
            // decides that Arc_Down is 19. Moving lines around without editing the literals
            // changes no mapping. Giving two constants the same number would make them
            // indistinguishable to anything that reads the table.
            motionPathsMap[MotionPaths.Arc_Down.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Arc_Left.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Arc_Right.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Arc_Up.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Bounce_Left.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Bounce_Right.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Curvy_Left.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Curvy_Right.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Decaying_Wave.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Diagonal_Down_Right.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Diagonal_Up_Right.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Down.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Funnel.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Heartbeat.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Left.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Right.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.S_Curve_1.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.S_Curve_2.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Sine_Wave.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Spiral_Left.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Spiral_Right.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Spring.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Stairs_Down.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Turn_Down.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Turn_Down_Right.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Turn_up.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Turn_Up_Right.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Up.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Wave.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Zigzag.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Numbering continues without gaps or repeats through 64. A new motion path needs its
            // own try block and an unused number, such as 66, so that it stays distinguishable
            // from every existing entry and from the 0 of an unlisted constant.
            motionPathsMap[MotionPaths.Bean.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Buzz_Saw.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Curved_Square.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Curved_X.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Curvy_Star.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Figure_8_Four.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Horizontal_Figure_8.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Inverted_Square.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Inverted_Triangle.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Loop_De_Loop.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Neutron.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Peanut.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Plus.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Pointy_Star.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Swoosh.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            motionPathsMap[MotionPaths.Vertical_Figure_8.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Custom_Path takes the highest motion path number, 65, so a filled table holds values
            // from 1 to 65. A read of 0 means the constant at that ordinal was either absent when
            // this ran or never listed here.
            motionPathsMap[MotionPaths.Custom_Path.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        
        // The exit table is built only after the motion path block finishes. A NoSuchFieldError
        // above is caught there, so it never prevents this table from being created. Its length
        // comes from Exit's own constant count, unrelated to the size of MotionPaths.
        exitMap = new int[Exit.values().length];
        try {
            // Exit.Blind is 1 here, but Entrance.Blind is 2 in entranceMap, because the entrance
            // list opens with Appear. A constant with the same name does not get the same number
            // in both tables.
            exitMap[Exit.Blind.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Box.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Checkerboard.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Circle.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Crawl_Out.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Diamond.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Disappear falls between Diamond and Dissolve_Out. From Dissolve_Out at 8 onward,
            // each exit number through 25 equals the entrance number at the same position in the
            // entrance list, such as Dissolve_In at 8.
            exitMap[Exit.Disappear.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Dissolve_Out.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Flash_Once.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Fly_Out.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Peek_Out.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Plus.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Random_Bars.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Random_Effects.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Split.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Strips.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Wedge.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Wheel.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Wipe.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Contract takes 20, the same number Expand takes in entranceMap. The match is by
            // position in each list, not by constant name.
            exitMap[Exit.Contract.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Fade.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Faded_Swivel.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Faded_Zoom.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Ascend.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Center_Revolve.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Collapse at 26 pushes Color_Typewriter to 27, whereas entranceMap gives
            // Color_Typewriter 26 and Compress 27. A shared name is not a reliable guide to a
            // shared case number between these two tables.
            exitMap[Exit.Collapse.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Color_Typewriter.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Descend.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Ease_Out.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Grow_Turn.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Sink_Down.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Spinner.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Stretchy.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Unfold.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Zoom.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Boomerang.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Bounce.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Credits.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Curve_Down.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Flip.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Float.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Fold.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Glide.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Light_Speed.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Magnify.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Pinwheel.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Sling.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Spiral_Out gets 48, as Spiral_In does in entranceMap. This holds only because both
            // lists happen to place their paired entries at the same position from Boomerang at 36
            // onward.
            exitMap[Exit.Spiral_Out.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Swish.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Swivel.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            exitMap[Exit.Thread.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Whip closes the exit list at 52, the same highest value entranceMap reaches, so both
            // tables cover 1 to 52.
            exitMap[Exit.Whip.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        
        // Built third, after exitMap, with a length taken from Emphasis's runtime constant count.
        // Its 31 case numbers are a separate numbering: 7 here means Grow_Shrink, while 7 in
        // exitMap means Disappear.
        emphasisMap = new int[Emphasis.values().length];
        try {
            // A missing constant leaves only its own slot at 0 and renumbers nothing. If
            // Change_Font were absent, Change_Fill_Color would still read 1 and Change_Font_Color
            // would still read 3.
            emphasisMap[Emphasis.Change_Fill_Color.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Change_Font.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Change_Font_Color.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Change_Font_Size.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Change_Font_Style.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Change_Line_Color.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Grow_Shrink.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Spin.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Transparency.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Bold_Flash.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Brush_On_Color.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Brush_On_Underline.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Color_Blend.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Color_Wave.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Complementary_Color.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Complementary_Color_2.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Contrasting_Color.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Darken.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Desaturate.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Flash_Bulb.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Lighten.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Vertical_Highlight.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Flicker continues at 23 straight after Vertical_Highlight at 22. Values from 1 to 31
            // are each used once, so every emphasis case number identifies a single constant.
            emphasisMap[Emphasis.Flicker.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Grow_With_Color.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Shimmer.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Teeter.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Blast.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Blink.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Bold_Reveal.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            emphasisMap[Emphasis.Style_Emphasis.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Emphasis.Wave gets 31 here, while MotionPaths.Wave gets 47 in motionPathsMap. Each
            // enum has its own table, so a number only has meaning together with the table it came
            // from.
            emphasisMap[Emphasis.Wave.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        
        // Built last. Because this field is public, its first read from outside the class triggers
        // class initialization, which runs this whole block first. So all four tables are filled
        // by the time any one of them can be read.
        entranceMap = new int[Entrance.values().length];
        try {
            // Appear has no counterpart at the start of the exit list. That is why entrance
            // numbers 2 to 7 sit one above the exit numbers of the matching names, such as Box at
            // 3 versus 2.
            entranceMap[Entrance.Appear.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Blind.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Box.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Checkerboard.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Circle.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Crawl_In.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Diamond.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Dissolve_In.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Flash_Once.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Fly_In.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Peek_In.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Plus.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Random_Bars.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Random_Effects.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Split.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Stripe.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Wedge.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Wheel.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Wipe.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Expand shares 20 with Exit.Contract. Everything from Fade at 21 to Center_Revolve at
            // 25 then matches the exit table position for position.
            entranceMap[Entrance.Expand.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Fade.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Faded_Swivel.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Faded_Zoom.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Ascend.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Center_Revolve.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Color_Typewriter.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Compress.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Descend.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Ease_In.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Grow_Turn.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Rise_Up gets 31, the position Sink_Down holds in the exit list. The whole run from
            // Color_Typewriter at 26 to Zoom at 35 follows the entrance list's own order.
            entranceMap[Entrance.Rise_Up.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Spinner.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Stretch.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Unfold.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Zoom.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Boomerang.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Bounce.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Credits.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Curve_Up.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Flip.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Float.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Fold.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Glide.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Light_Speed.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Magnify.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Pinwheel.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Sling.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Spiral_In.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Swish.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Swivel.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entranceMap[Entrance.Thread.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Last assignment. Once it runs, or is skipped by NoSuchFieldError, the static block
            // ends. The four final fields then hold fully built arrays, in which every listed
            // constant still present has its number and every other slot reads 0.
            entranceMap[Entrance.Whip.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
