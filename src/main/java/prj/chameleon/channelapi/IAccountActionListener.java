/*
 * Callback the channel uses to report a logout it started itself.
 */
package prj.chameleon.channelapi;

/**
 * Told when the channel logs the player out on its own.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
