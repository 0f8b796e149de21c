/*
 * Because it is an Error, it escapes catch (Exception) blocks and reaches the caller.
 */
package common.network.mvideo;

public class InvalidApiNameError extends Error {

    public InvalidApiNameError(String message) {
        super(message);
    }
}
