// Stand-in for the dynamic file download SDK's record of one downloaded file.
package com.baidu.dynamic.download.data.bean;

public class DynamicFile {
}
