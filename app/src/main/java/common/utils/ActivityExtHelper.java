package common.utils;

/**
 * Holds the "activity_ext" value that the last opened scheme brought, sent with every request.
 */
public class ActivityExtHelper {
    private static final ActivityExtHelper sInstance = new ActivityExtHelper();

    private volatile String mActivityExt = "";

    public static ActivityExtHelper getInstance() {
        return sInstance;
    }

    public String getActivityExt() {
        return mActivityExt;
    }

    public void setActivityExt(String activityExt) {
        mActivityExt = activityExt == null ? "" : activityExt;
    }
}
