package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

/**
 * Stand-in for the client-update SDK's rule data (how often to prompt); the app does not read it.
 */
public class RuleInfo implements Serializable {
}
