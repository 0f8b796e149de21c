package com.baidu.searchbox.permission;

/**
 * Stand-in for the searchbox permission manager; only its result callback is used.
 */
public class DangerousPermissionManager {
    private DangerousPermissionManager() {
    }

    public interface RequestPermissionCallBack {
        void isAllAgree(boolean isAllAgree);
    }
}
