/*
 * Declares a class with no members and no explicit superclass.
 */
package com.lordedor.pansy3d.transitions.models;

public class ModelLinkedPanel
{

}
