/*
 * The default listener only logs the logout under the ZKChannel tag; ZKChannelInterface hands it
 * to the channel unchanged.
 */
package com.zk.chameleon.channel;

import android.util.Log;

/** Account listener the game layer hands to ZKChannelInterface.login; subclasses add the real work. */
public class ZKChannelAccountActionListener implements IAccountActionListener {
    @Override
    public void onAccountLogout() {
        Log.d("ZKChannel", "onAccountLogout");
    }
}
