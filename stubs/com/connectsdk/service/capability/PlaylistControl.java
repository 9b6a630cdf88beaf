package com.connectsdk.service.capability;

/** Stand-in for Connect SDK's PlaylistControl (the library is not served): the app only holds it. */
public interface PlaylistControl {
}
