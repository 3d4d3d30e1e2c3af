package com.tf.show.doc.external;

public class ExternalObject implements java.io.Serializable {
}
