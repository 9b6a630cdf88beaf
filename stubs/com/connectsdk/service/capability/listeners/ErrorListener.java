package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

/** Stand-in for Connect SDK's ErrorListener (the library is not served). */
public interface ErrorListener {
    void onError(ServiceCommandError error);
}
