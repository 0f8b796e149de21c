/*
 * Holds one process-wide string, the activityTask entry that SchemeBuilder finds in a scheme's
 * params JSON. Readers get the last value set, or an empty string if none has been set.
 */
package com.baidu.yiju.app.scheme;

public class ActivitySignInManager {
    public static final String ACTIVITY_SIGNIN_CONSTANTS = "activityTask";
    private String mActivitySignInStr = "";
    private static volatile ActivitySignInManager mInstance;

    public static ActivitySignInManager getInstance() {
        if (mInstance == null) {
            synchronized (ActivitySignInManager.class) {
                if (mInstance == null) {
                    mInstance = new ActivitySignInManager();
                }
            }
        }
        return mInstance;
    }

    public void setActivitySignIn(String activityStr) {
        mActivitySignInStr = activityStr;
    }

    public String getActivitySignIn() {
        return mActivitySignInStr;
    }
}
