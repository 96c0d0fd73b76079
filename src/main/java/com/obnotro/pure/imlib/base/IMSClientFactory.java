/*
 * Gives callers the client interface, always backed by the single TCPClient instance.
 */
package com.obnotro.pure.imlib.base;

import com.obnotro.pure.imlib.client.TCPClient;

/**
 * 客户端工厂类
 *
 */
public class IMSClientFactory {

    /**
     * 创建客户端实例，默认采用tcp连接协议
     * @return
     */
    public static IMSClientInterface getIMSClient(){
        return TCPClient.getInstance();
    }
}
