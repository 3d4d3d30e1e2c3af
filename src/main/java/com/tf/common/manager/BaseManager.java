package com.tf.common.manager;

/**
 * The base of the managers that an application registers for its services.
 */
public abstract class BaseManager {
}
