package com.tf.common.manager;

/**
 * Makes the managers of a platform.
 */
public interface ManagerFactory {

    /** The user information of the platform, or null to keep the default one. */
    UserInfoManager createUserInfoManager();
}
