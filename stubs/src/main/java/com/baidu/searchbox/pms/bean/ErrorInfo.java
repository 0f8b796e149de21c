// Stand-in for the package service (PMS) SDK's error record.
package com.baidu.searchbox.pms.bean;

public class ErrorInfo {
    public int code;
    public String errorMsg;

    public ErrorInfo(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }
}
