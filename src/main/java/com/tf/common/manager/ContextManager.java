package com.tf.common.manager;

/**
 * The settings contexts of the applications, as the manager registry knows them; a platform
 * gives its own through {@link ContextManagerRegistry#setHandle(ContextManager)}.
 */
public class ContextManager extends com.tf.common.framework.context.ContextManager {
}
