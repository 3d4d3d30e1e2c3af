package com.tf.show.doc.anim;

public class CTSlideTransition extends DocElement {
}
