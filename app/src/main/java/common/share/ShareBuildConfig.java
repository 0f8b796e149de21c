/*
 * Holds one global debug flag, false until some code assigns it.
 */
package common.share;

public class ShareBuildConfig {

    public static boolean DEBUG;
}
