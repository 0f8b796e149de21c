package common.share.social.core.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Looks up the share library's resources by name (0 when there is none).
 */
public class LayoutUtils {

    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getColorResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * The colour of a colour resource id (0 for none).
     */
    public static int getColor(Context context, int colorResId) {
        return colorResId == 0 ? 0 : ContextCompat.getColor(context, colorResId);
    }

    public static int getResourceDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
