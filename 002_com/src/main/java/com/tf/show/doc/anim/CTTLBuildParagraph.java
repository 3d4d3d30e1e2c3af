package com.tf.show.doc.anim;

public class CTTLBuildParagraph extends DocElement {
}
