package common.share.social.share.handler;

import android.content.Context;

import common.share.social.core.MediaType;

/**
 * Shares a screenshot (the content's image) through the system share.
 */
public class ScreenShotShareHandler extends LocalShareHandler {

    public ScreenShotShareHandler(Context context) {
        super(context, MediaType.SCREENSHOT.toString());
    }
}
