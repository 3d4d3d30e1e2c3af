package com.tf.show.doc.anim;

public class CTTLMediaNodeVideo extends ShowMediaNode {

    private static final long serialVersionUID = 1L;

    public CTTLMediaNodeVideo(String name) {
        super(name);
    }
}
