package com.connectsdk.service.command;

/** Stand-in for Connect SDK's ServiceSubscription (the library is not served): stops the TV's updates to one listener. */
public interface ServiceSubscription<T> {
    void unsubscribe();
}
