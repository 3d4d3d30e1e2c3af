/*
 * Holds one parsed row of the function argument-map resource.
 */
package com.tf.thinkdroid.calc.edit;

final class FunctionArgInfo {
    String name;
    int typeCode;
    int argListIndex;
    int variantIndex;
}
