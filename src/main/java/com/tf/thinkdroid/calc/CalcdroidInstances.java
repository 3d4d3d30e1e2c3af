/*
 * Package-private holder for one CVBook reference, set and read directly through the field.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVBook;

class CalcdroidInstances {
    
    CVBook book;
}
