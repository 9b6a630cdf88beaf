/*
 * Only three methods and one capability name are declared here; Connect SDK's Launcher has more,
 * such as closeApp.
 */
package com.connectsdk.service.capability;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;

import java.util.List;

/** Stand-in for Connect SDK's Launcher (the library is not served): the TV's apps. */
public interface Launcher {
    String Application_List = "Launcher.Application.List";

    void launchAppWithInfo(AppInfo appInfo, Object params, AppLaunchListener listener);

    void getAppList(AppListListener listener);

    ServiceSubscription<AppInfoListener> subscribeRunningApp(AppInfoListener listener);

    interface AppLaunchListener extends ResponseListener<LaunchSession> {
    }

    interface AppListListener extends ResponseListener<List<AppInfo>> {
    }

    interface AppInfoListener extends ResponseListener<AppInfo> {
    }
}
