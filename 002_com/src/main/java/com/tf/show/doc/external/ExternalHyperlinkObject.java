package com.tf.show.doc.external;

public class ExternalHyperlinkObject extends ExternalObject {
}
