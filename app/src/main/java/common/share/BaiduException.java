package common.share;

/**
 * A share that failed, with the reason.
 */
public class BaiduException extends Exception {

    public BaiduException(String message) {
        super(message);
    }
}
