/*
 * ChannelAPI.login receives it and calls it when the channel session ends.
 */
package com.zk.chameleon.channel;

/** Told when the channel ends the player's session. */
public interface IAccountActionListener {
    void onAccountLogout();
}
