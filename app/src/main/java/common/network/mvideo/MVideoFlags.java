/*
 * Bit tests for call flags. Each constant is one bit, so flags are combined with | and read with
 * &.
 */
package common.network.mvideo;

/**
 * MVideoClient.call的flags，按位组合
 */
public class MVideoFlags {

    /**
     * 请求在API通道的线程池中发出，否则在主线程
     */
    public static final int REQUEST_USE_EXECUTOR = 1;
    /**
     * 回调在API通道的线程池中执行，否则在主线程
     */
    public static final int RESPONSE_USE_EXECUTOR = 1 << 1;
    /**
     * 必须签名：签名失败时请求失败，而不是不带签名发出
     */
    public static final int SIGN_REQUIRED = 1 << 2;
    /**
     * 旧接口：表单以"api名=参数串"的形式提交到基础地址
     */
    public static final int LEGACY_MODE = 1 << 4;

    /**
     * Example: flags 5 (REQUEST_USE_EXECUTOR | SIGN_REQUIRED) gives 5 & 4 = 4, so this returns
     * true. needResponseUseExecutor(5) gives 5 & 2 = 0, so it returns false.
     */
    public static boolean isSignRequired(int flags) {
        return (flags & SIGN_REQUIRED) != 0;
    }

    public static boolean needRequestUseExecutor(int flags) {
        return (flags & REQUEST_USE_EXECUTOR) != 0;
    }

    public static boolean needResponseUseExecutor(int flags) {
        return (flags & RESPONSE_USE_EXECUTOR) != 0;
    }

    public static boolean isLegacyMode(int flags) {
        return (flags & LEGACY_MODE) != 0;
    }
}
