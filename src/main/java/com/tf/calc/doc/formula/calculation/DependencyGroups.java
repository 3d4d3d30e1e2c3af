package com.tf.calc.doc.formula.calculation;

/**
 * Growable array of dependency tables.
 */
public final class DependencyGroups {

    /**
     * Reference to the History
     */
    DependencyTable[] frames = new DependencyTable[3];
     /**
      * Number of frames in use; the slots from count onward are unused.
      */
     int count = 0;
 
     DependencyGroups() {    
     }
 }
