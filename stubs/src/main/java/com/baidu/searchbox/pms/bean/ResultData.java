// Stand-in for the package service (PMS) SDK's fetch result, one list per kind of change.
package com.baidu.searchbox.pms.bean;

import java.util.ArrayList;
import java.util.List;

public class ResultData {
    public List<PackageInfo> addList = new ArrayList<>();
    public List<PackageInfo> updateList = new ArrayList<>();
    public List<PackageInfo> configChangeList = new ArrayList<>();
    public List<PackageInfo> filterList = new ArrayList<>();
    public List<PackageInfo> invalidList = new ArrayList<>();
}
