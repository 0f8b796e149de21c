/*
 * Plain holder that token requests fill with a failure message and request data.
 */
package com.baidu.yiju.bos;

public class BosUploadError {
    public String code;

    public String msg;

    public String data;
}
