package com.connectsdk.service.capability.listeners;

/** Stand-in for Connect SDK's ResponseListener (the library is not served): the TV's answer to a command. */
public interface ResponseListener<T> extends ErrorListener {
    void onSuccess(T object);
}
