/*
 * Pairs an IShape with an int index in two public mutable fields set by the constructor.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.drawing.IShape;

public final class IndexedShape{
        public int index;
        public IShape shape;     
        public IndexedShape(int index, IShape shape){
            this.index = index;
            this.shape = shape;
        }
    }
