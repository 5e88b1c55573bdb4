package com.jaltatia.zephyr.platform.dao;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the platform's data manager of this node's instance: gives this machine's own address.
 */
public class AusInstanceDAO {

    public String getMyIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalStateException("this machine's address cannot be looked up", e);
        }
    }
}
