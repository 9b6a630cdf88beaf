package com.connectsdk.service.command;

/** Stand-in for Connect SDK's ServiceCommandError (the library is not served): a command the TV refused. */
public class ServiceCommandError extends Error {
}
