/*
 * Holds one shared factory under the class lock; installing a factory also swaps the user manager.
 */
package com.tf.common.manager;

/**
 * Holds the factory of the platform's managers.
 */
public final class ManagerRegistry {

    private static ManagerFactory factory;

    private ManagerRegistry() {
    }

    public static synchronized void setFactory(ManagerFactory managerFactory) {
        factory = managerFactory;
        // Null here makes UserInfoManager.getInstance build its default on the next call.
        UserInfoManager.setInstance(managerFactory != null ? managerFactory.createUserInfoManager() : null);
    }

    public static synchronized ManagerFactory getFactory() {
        return factory;
    }
}
