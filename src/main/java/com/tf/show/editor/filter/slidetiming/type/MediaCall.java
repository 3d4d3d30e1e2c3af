/*
 * Lists the media-call animation presets, play and pause, each with a name and a preset ID. The
 * static helpers convert between constants, IDs and names, using -1 or null to mark absence.
 */
package com.tf.show.editor.filter.slidetiming.type;

public enum MediaCall {
    /**
     * Animation playing a audio or a video.
     */
    Play("PLAY", 1),

    /**
     * Animation pausing a audio or a video.
     */
    Pause("PAUSE", 2);

    public String name;
    public int presetID;

    private MediaCall(String name, int presetID) {
        this.name = name;
        this.presetID = presetID;
    }

    /**
     * A null constant maps to -1, which matches no preset ID.
     */
    public static int getPresetID(MediaCall mediaCall) {
        return mediaCall == null ? -1 : mediaCall.presetID;
    }

    public static MediaCall fromPresetID(int presetID) {
        for (MediaCall mc : MediaCall.values()) {
            if (presetID == mc.presetID) {
                return mc;
            }
        }
        return null;
    }

    /**
     * The name must not be null, since equals is called on it. Matching is case-sensitive, so
     * "play" returns null.
     */
    public static MediaCall fromName(String name) {
        for (MediaCall mc : MediaCall.values()) {
            if (name.equals(mc.name)) {
                return mc;
            }
        }
        return null;
    }

}
