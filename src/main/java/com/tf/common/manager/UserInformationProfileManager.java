package com.tf.common.manager;

/**
 * The user's profile, as the document savers read it; it is the {@link UserInfoManager}'s.
 */
public final class UserInformationProfileManager {

    private static final UserInformationProfileManager manager = new UserInformationProfileManager();

    private UserInformationProfileManager() {
    }

    public static UserInformationProfileManager getManager() {
        return manager;
    }

    public String getUsername() {
        return UserInfoManager.getInstance().getUserName();
    }
}
