package com.tf.show.doc.anim;

/**
 * An embedded sound (p:sndTgt, p:snd): its relationship id and name. The sound's own reference (its media key or link) is kept as the custom object.
 */
public class CTEmbeddedWAVAudioFile extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEmbeddedWAVAudioFile(String name) {
        super(name);
    }

    public String getName() {
        return stringValue("name");
    }

    public void setName(String value) {
        setAttribute("name", value);
    }

    /** The sound's name, as setName. */
    public void setSoundName(String value) {
        setName(value);
    }

    /** Whether the sound is one the application knows by its name (the builtIn attribute). */
    public void setRecognizedBuiltInSound(boolean value) {
        setAttribute("builtIn", Boolean.valueOf(value));
    }

    public Object getCustomObject() {
        return custom;
    }

    public void setCustomObject(Object custom) {
        this.custom = custom;
    }

    private Object custom;
}
