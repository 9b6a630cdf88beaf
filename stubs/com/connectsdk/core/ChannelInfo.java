package com.connectsdk.core;

/**
 * Stand-in for Connect SDK's ChannelInfo (the library is not served): a TV channel, the same
 * channel as another ChannelInfo when their ids and numbers match.
 */
public class ChannelInfo {
    private String id;
    private String name;
    private String number;
    private int majorNumber;
    private int minorNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getMajorNumber() {
        return majorNumber;
    }

    public void setMajorNumber(int majorNumber) {
        this.majorNumber = majorNumber;
    }

    public int getMinorNumber() {
        return minorNumber;
    }

    public void setMinorNumber(int minorNumber) {
        this.minorNumber = minorNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ChannelInfo)) {
            return false;
        }
        ChannelInfo channel = (ChannelInfo) other;
        return java.util.Objects.equals(id, channel.id) && java.util.Objects.equals(number, channel.number);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, number);
    }
}
