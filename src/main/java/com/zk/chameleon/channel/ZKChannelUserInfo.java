package com.zk.chameleon.channel;

/** Verified user handed to ChannelAPI.onLoginRsp. */
public class ZKChannelUserInfo {
}
