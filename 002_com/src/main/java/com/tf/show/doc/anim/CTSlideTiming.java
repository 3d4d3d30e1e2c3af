package com.tf.show.doc.anim;

public class CTSlideTiming extends DocElement {
}
