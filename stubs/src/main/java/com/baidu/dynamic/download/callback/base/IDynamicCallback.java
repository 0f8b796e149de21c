// Stand-in for the dynamic file download SDK's per-key callback; the SDK is retired in this app
// (DynamicManager does nothing), so nothing calls it.
package com.baidu.dynamic.download.callback.base;

public interface IDynamicCallback {
}
