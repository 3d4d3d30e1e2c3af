package com.tf.show.doc.anim;

/**
 * A video node (p:video): whether it plays full screen.
 */
public class CTTLMediaNodeVideo extends ShowMediaNode {

    private static final long serialVersionUID = 1L;

    public CTTLMediaNodeVideo(String name) {
        super(name);
    }

    public Boolean getFullScreen() {
        return booleanValue("fullScrn");
    }

    public void setFullScreen(boolean value) {
        setAttribute("fullScrn", Boolean.valueOf(value));
    }
}
