package androidx.core.app;

/**
 * The safe work service base of the push library's "x" services (see SafeJobIntentService).
 */
public abstract class XSafeJobIntentService extends SafeJobIntentService {
}
