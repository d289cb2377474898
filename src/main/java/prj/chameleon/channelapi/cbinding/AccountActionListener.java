/*
 * Base to extend anonymously when the game has no logout handling but login still needs a
 * listener.
 */
package prj.chameleon.channelapi.cbinding;

import prj.chameleon.channelapi.IAccountActionListener;

/**
 * IAccountActionListener that ignores every event; callers override what they need.
 */
public class AccountActionListener implements IAccountActionListener {
    @Override
    public void onAccountLogout() {
    }
}
