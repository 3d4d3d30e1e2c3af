package com.tf.show.doc.anim;

public class CTEmbeddedWAVAudioFile extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEmbeddedWAVAudioFile(String name) {
        super(name);
    }
}
