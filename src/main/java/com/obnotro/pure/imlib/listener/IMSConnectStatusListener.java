/*
 * Callback contract through which a listener receives the new ConnectionStatus in onChanged.
 */
package com.obnotro.pure.imlib.listener;

import com.obnotro.pure.imlib.msg.ConnectionStatus;

public interface IMSConnectStatusListener {

    void onChanged(ConnectionStatus status);

}
