package com.tf.common.manager;

/**
 * Who uses the program: the name written into documents as their author and last editor. The
 * platform may give its own (through the {@link ManagerRegistry}); the default one takes the user
 * of the system (system properties "tfo.user.name", else "user.name").
 */
public class UserInfoManager extends BaseManager {

    private static UserInfoManager instance;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    static synchronized void setInstance(UserInfoManager manager) {
        instance = manager;
    }

    /** The name of the user, "" when the system names none. */
    public String getUserName() {
        return System.getProperty("tfo.user.name", System.getProperty("user.name", ""));
    }

    /** The id the user is known by; the user name. */
    public String getUserId() {
        return getUserName();
    }
}
