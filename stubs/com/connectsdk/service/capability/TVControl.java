/*
 * Connect SDK's TVControl also has channelUp and channelDown, absent here.
 */
package com.connectsdk.service.capability;

import com.connectsdk.core.ChannelInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;

import java.util.List;

/** Stand-in for Connect SDK's TVControl (the library is not served): the TV's channels. */
public interface TVControl {
    void getChannelList(ChannelListListener listener);

    ServiceSubscription<ChannelListener> subscribeCurrentChannel(ChannelListener listener);

    void setChannel(ChannelInfo channelInfo, ResponseListener<Object> listener);

    interface ChannelListListener extends ResponseListener<List<ChannelInfo>> {
    }

    interface ChannelListener extends ResponseListener<ChannelInfo> {
    }
}
