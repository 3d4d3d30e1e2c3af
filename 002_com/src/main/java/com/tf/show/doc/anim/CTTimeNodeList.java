package com.tf.show.doc.anim;

public class CTTimeNodeList extends DocElement {
}
