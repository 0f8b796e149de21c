/*
 * Unchecked exception for a bad API name; catch (Exception) blocks do catch it.
 */
package common.network.mvideo;

public class InvalidApiNameException extends RuntimeException {

    public InvalidApiNameException(String message) {
        super(message);
    }
}
