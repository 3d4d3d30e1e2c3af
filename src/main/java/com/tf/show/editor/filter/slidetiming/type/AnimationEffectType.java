package com.tf.show.editor.filter.slidetiming.type;

/**
 * The public name field holds the upper-case form, such as "ENTRANCE". It is separate from
 * Enum.name(), which returns the constant's name, such as "Entrance".
 */
public enum  AnimationEffectType {

    /**
     * Animation entrance effect.
     */
    Entrance("ENTRANCE"),

    /**
     * Animation emphasis effect.
     */
    Emphasis("EMPHASIS"),

    /**
     * Animation exit effect.
     */
    Exit("EXIT"),

    /**
     * Animation motionPaths effect.
     */
    MotionPaths("MOTIONPATHS"),

    /**
     * Animation playing audio or video.
     */
    MediaCall("MEDIACALL");

    
    AnimationEffectType(String name) {
        this.name = name;
    }

    public String name;
}
