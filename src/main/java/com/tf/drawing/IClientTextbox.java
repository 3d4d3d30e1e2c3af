package com.tf.drawing;

/**
 * Empty interface with no members.
 */
public interface IClientTextbox {

}
