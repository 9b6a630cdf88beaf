package com.connectsdk.service.sessions;

import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.capability.listeners.ResponseListener;

/** Stand-in for Connect SDK's LaunchSession (the library is not served): what the TV started, closed through it. */
public class LaunchSession {
    private final String appId;
    private final WebOSTVService service;

    public LaunchSession(String appId, WebOSTVService service) {
        this.appId = appId;
        this.service = service;
    }

    public String getAppId() {
        return appId;
    }

    public void close(ResponseListener<Object> listener) {
        service.closeLaunchSession(this, listener);
    }
}
