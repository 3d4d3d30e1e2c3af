package com.tf.drawing.color.operations;

/**
 * This class defines the default color operation type .
 */
public enum GroupColorOperation$ColorOperationConstants { None("NONE"), RedSet("red"), RedMod("redMod"), RedOff("redOff"), GreenSet("green"), GreenMod("greenMod"), GreenOff("greenOff"), BlueSet("blue"), BlueMod("blueMod"), BlueOff("blueOff"), HueSet("hue"), HueMod("hueMod"), HueOff("hueOff"), SatSet("sat"), SatMod("satMod"), SatOff("satOff"), LumSet("lum"), LumMod("lumMod"), LumOff("lumOff"), AlphaSet("alpha"), AlphaMod("alphaMod"), AlphaOff("alphaOff"), Tint("tint"), Shade("shade"), Complement("comp"), GrayScale("gray"), Inverse("inv"), Gamma("gamma"), InvGamma("invGamma");
    
    /**
     * The short text name tied to each constant; None uses "NONE" while the others use mixed case.
     */
    public String value;
    
    GroupColorOperation$ColorOperationConstants(String string) {
        value = string;
    }
}
