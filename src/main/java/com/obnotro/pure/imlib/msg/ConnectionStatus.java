/*
 * Each state carries a fixed int from 0 to 5, in declaration order, which getValue returns.
 */
package com.obnotro.pure.imlib.msg;

/**
 * The IM connection states reported to IMSConnectStatusListener.
 */
public enum ConnectionStatus {
    CONNECTING(0),
    CONNECTED(1),
    DISCONNECTED(2),
    NETWORK_UNAVAILABLE(3),
    TOKEN_INCORRECT(4),
    KICK_OUT(5);

    private final int value;

    ConnectionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
