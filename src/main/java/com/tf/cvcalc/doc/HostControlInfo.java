package com.tf.cvcalc.doc;

/**
 * What a file says of a sheet's host control (a chart sheet's chart, a form control): the id of
 * the shape that shows it and its settings.
 */
public final class HostControlInfo {

    public long shapeId;

    public Object settings;
}
