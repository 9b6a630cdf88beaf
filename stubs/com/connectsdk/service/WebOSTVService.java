/*
 * No command here reaches a network or can fail: each one changes in-memory lists and fields, then
 * posts onSuccess, never onError, to the main looper.
 */
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.ChannelInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.PlaylistControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Connect SDK's WebOSTVService (the library is not served): a plain LG TV. Whoever
 * plays the TV (a test, a run) fills its apps and channels and sets its running app and current
 * channel; what the app sends it (launches, closed sessions, channel changes, media) is kept in its
 * lists and fields for them to read. Like Connect SDK, it answers later on the main thread.
 */
public class WebOSTVService implements Launcher, TVControl, MediaPlayer, MediaControl, PlaylistControl {
    public final List<String> capabilities = new ArrayList<>(Arrays.asList(Application_List,
            "Launcher.RunningApp.Subscribe", "TVControl.Channel.List", "TVControl.Channel.Subscribe"));
    public final List<AppInfo> apps = new ArrayList<>();
    public final List<ChannelInfo> channels = new ArrayList<>();
    public final List<AppInfo> launched = new ArrayList<>();
    public final List<LaunchSession> closed = new ArrayList<>();
    public final List<MediaInfo> played = new ArrayList<>();
    public final List<MediaInfo> displayed = new ArrayList<>();
    private final List<AppInfoListener> runningAppListeners = new ArrayList<>();
    private final List<ChannelListener> channelListeners = new ArrayList<>();
    private AppInfo runningApp;
    private ChannelInfo currentChannel;

    public void setRunningApp(AppInfo app) {
        runningApp = app;
        for (AppInfoListener listener : runningAppListeners) {
            answer(listener, app);
        }
    }

    public ChannelInfo getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(ChannelInfo channel) {
        currentChannel = channel;
        for (ChannelListener listener : channelListeners) {
            answer(listener, channel);
        }
    }

    /**
     * The params object is dropped here, while Connect SDK's webOS service sends it on to the app
     * it launches.
     */
    @Override
    public void launchAppWithInfo(AppInfo appInfo, Object params, AppLaunchListener listener) {
        launched.add(appInfo);
        setRunningApp(appInfo);
        answer(listener, new LaunchSession(appInfo.getId(), this));
    }

    public void closeLaunchSession(LaunchSession launchSession, ResponseListener<Object> listener) {
        closed.add(launchSession);
        answer(listener, null);
    }

    @Override
    public void getAppList(AppListListener listener) {
        answer(listener, new ArrayList<>(apps));
    }

    @Override
    public ServiceSubscription<AppInfoListener> subscribeRunningApp(AppInfoListener listener) {
        runningAppListeners.add(listener);
        if (runningApp != null) {
            answer(listener, runningApp);
        }
        return () -> runningAppListeners.remove(listener);
    }

    @Override
    public void getChannelList(ChannelListListener listener) {
        answer(listener, new ArrayList<>(channels));
    }

    @Override
    public ServiceSubscription<ChannelListener> subscribeCurrentChannel(ChannelListener listener) {
        channelListeners.add(listener);
        if (currentChannel != null) {
            answer(listener, currentChannel);
        }
        return () -> channelListeners.remove(listener);
    }

    @Override
    public void setChannel(ChannelInfo channelInfo, ResponseListener<Object> listener) {
        setCurrentChannel(channelInfo);
        answer(listener, null);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        played.add(mediaInfo);
        answer(listener, new MediaLaunchObject(new LaunchSession(mediaInfo.getUrl(), this), this, this));
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        displayed.add(mediaInfo);
        answer(listener, new MediaLaunchObject(new LaunchSession(mediaInfo.getUrl(), this), this, null));
    }

    private static <T> void answer(ResponseListener<T> listener, T object) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(object));
        }
    }
}
