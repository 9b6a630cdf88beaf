package com.connectsdk.service.capability;

/** Stand-in for Connect SDK's MediaControl (the library is not served): the app only holds it. */
public interface MediaControl {
}
