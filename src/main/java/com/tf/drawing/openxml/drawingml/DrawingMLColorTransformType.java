/*
 * Lists the DrawingML color transform kinds, each constant holding the element name it is written
 * as. fromName and getName convert between a name string and a constant.
 */
package com.tf.drawing.openxml.drawingml;

public enum DrawingMLColorTransformType {
    alpha("alpha"),
    alphaMod("alphaMod"),
    alphaOff("alphaOff"),
    blue("blue"),
    blueMod("blueMod"),
    blueOff("blueOff"),
    comp("comp"),
    gamma("gamma"),
    gray("gray"),
    green("green"),
    greenMod("greenMod"),
    greenOff("greenOff"),
    hue("hue"),
    hueMod("hueMod"),
    hueOff("hueOff"),
    inv("inv"),
    invGamma("invGamma"),
    lum("lum"),
    lumMod("lumMod"),
    lumOff("lumOff"),
    red("red"),
    redMod("redMod"),
    redOff("redOff"),
    sat("sat"),
    satMod("satMod"),
    satOff("satOff"),
    shade("shade"),
    tint("tint");
    
    private String name = null;
    
    private DrawingMLColorTransformType(String name) {
        this.name = name;
    }
    
    /**
     * Looks the name up by a linear, case-sensitive match. An unknown or null name throws
     * IllegalArgumentException carrying that name.
     */
    public static DrawingMLColorTransformType fromName(String name) {
        DrawingMLColorTransformType[] array = values();
        for (int i=0; i < array.length; i++) {
            if (array[i].name.equals(name)) {
                return array[i];
            }
        }
        throw new IllegalArgumentException(name);
    }
    
    /**
     * Returns the stored name. A null type throws.
     */
    public static String getName(DrawingMLColorTransformType type) {
        return type.name;
    }
}
