/*
 * Error for a bad request parameter; catch (Exception) blocks let it pass.
 */
package common.network.mvideo;

public class InvalidParameterError extends Error {

    public InvalidParameterError(String message) {
        super(message);
    }
}
