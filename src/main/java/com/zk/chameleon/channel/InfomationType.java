/*
 * Passed unchanged to ChannelAPI.logReport, which decides what each kind sends.
 */
package com.zk.chameleon.channel;

/** Kinds of role data reported through ZKChannelInterface.uploadInformation. */
public enum InfomationType {
    ENTER_LOGIN_SERVER, ENTER_GAME_SERVER, ROLE_CREATE, ROLE_LEVEL_UP
}
