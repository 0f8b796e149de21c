package com.baidu.hao123.framework.net;

/**
 * Kind of the active network connection.
 */
public enum NetType {
    None,
    Wifi,
    Mobile
}
