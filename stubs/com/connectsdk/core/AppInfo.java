package com.connectsdk.core;

/**
 * Stand-in for Connect SDK's AppInfo (the library is not served): an app on the TV, the same app
 * as another AppInfo when their ids match.
 */
public class AppInfo {
    private final String id;
    private String name;

    public AppInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AppInfo && id.equals(((AppInfo) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
