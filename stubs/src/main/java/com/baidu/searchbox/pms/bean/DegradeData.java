// Stand-in for the package service (PMS) SDK's degrade notice; the stand-in never degrades.
package com.baidu.searchbox.pms.bean;

public class DegradeData {
}
