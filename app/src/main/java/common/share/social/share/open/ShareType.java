package common.share.social.share.open;

/**
 * Share types of the web page share bridge.
 */
public enum ShareType {
    DEFAULT(1),
    IMAGE(2),
    AUDIO(3),
    SHOT(4);

    private final int mVal;

    ShareType(int val) {
        mVal = val;
    }

    public int getVal() {
        return mVal;
    }
}
