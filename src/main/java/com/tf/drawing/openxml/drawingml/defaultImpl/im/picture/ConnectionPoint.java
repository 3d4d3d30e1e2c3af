package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import com.tf.drawing.openxml.drawingml.defaultImpl.ConnectionValueConverter;

/**
 * The position of a connection site: a number or a guide name for each coordinate.
 */
public final class ConnectionPoint {

    public ConnectionValueConverter x;
    public ConnectionValueConverter y;

    public ConnectionPoint(ConnectionValueConverter x, ConnectionValueConverter y) {
        this.x = x;
        this.y = y;
    }
}
