package com.tf.thinkdroid.manager.online;

import android.content.Context;
import android.content.Intent;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;
import com.tf.stub.online.OnlineServers;
import com.tf.thinkdroid.manager.action.online.LoginAction;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host program's cloud-storage handler (the device's cloud service of the
 * LGCLOUD_SERVICE type), which the manager's cloud host (online.OnlineActivity, OnlineFragment)
 * is written for and which no code in the tree provides. The device's cloud account is the web
 * office's test account on the loopback server (OnlineServers): as a device is already signed in
 * to its cloud, the handler signs the web office in when it is first asked for its service.
 * install() does what the host program does: it names this class to OnlineServiceFactory and
 * registers the application.
 */
public class CloudServiceHandler implements OnlineServiceHandler {
    private static final String[] TAGS = {"webtop", "boxnet", "google"};

    private OnlineService current = OnlineService.getService("webtop");

    public static void install(Context context) {
        OnlineServiceFactory.setServiceManagerClass(CloudServiceHandler.class);
        OnlineServiceFactory.register(context, null);
    }

    public static void uninstall() {
        OnlineServiceFactory.unregister();
        OnlineServiceFactory.setServiceManagerClass(null);
    }

    @Override
    public OnlineServiceFactory.ServiceType getType() {
        return OnlineServiceFactory.ServiceType.LGCLOUD_SERVICE;
    }

    @Override
    public OnlineService getCurrentService() {
        return current;
    }

    @Override
    public OnlineService getService() {
        if (!current.isLoggedIn() && current instanceof LoginTypeOnlineService) {
            signIn((LoginTypeOnlineService) current);
        }
        return current.isLoggedIn() ? current : null;
    }

    private static void signIn(LoginTypeOnlineService service) {
        final CountDownLatch done = new CountDownLatch(1);
        LoginAction.LoginListener l = new LoginAction.LoginListener() {
            public void loginStarted(AbstractLogin login) {
            }

            public void loginFailed(LoginEvent le) {
                done.countDown();
            }

            public void loginFinished(LoginEvent le) {
                done.countDown();
            }

            public void logoutStarted(AbstractLogin login) {
            }

            public void logoutFailed(LoginEvent le) {
            }

            public void logoutFinished(LoginEvent le) {
            }
        };
        // the listener stays with this sign-in's action, which the next sign-in replaces
        service.setLoginListener(l);
        service.login(OnlineServers.USER, OnlineServers.PASSWORD);
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public ArrayList<OnlineService> getServices() {
        ArrayList<OnlineService> services = new ArrayList<OnlineService>();
        for (String tag : TAGS) {
            services.add(OnlineService.getService(tag));
        }
        return services;
    }

    @Override
    public boolean isConnectable() {
        return true;
    }

    @Override
    public Intent getConnectIntent() {
        return current.getSetupIntent();
    }

    @Override
    public Object getConnection() {
        return current.getSession();
    }

    @Override
    public Intent getAnotherServiceIntent() {
        return new Intent().setClassName("com.tf.thinkdroid", "com.tf.thinkdroid.manager.activity.SelectOnlineActivity");
    }

    @Override
    public String getOnlineTagFrom(String id) {
        for (String tag : TAGS) {
            if (tag.equals(id)) {
                current = OnlineService.getService(tag);
                return tag;
            }
        }
        return null;
    }
}
