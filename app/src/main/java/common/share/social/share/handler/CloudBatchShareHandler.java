package common.share.social.share.handler;

import android.content.Context;

import common.share.social.core.MediaType;

/**
 * Share to several bound accounts at once through the cloud service (see CloudShareHandler).
 */
public class CloudBatchShareHandler extends CloudShareHandler {

    public CloudBatchShareHandler(Context context, String clientId, String accounts) {
        super(context, clientId, MediaType.BATCHSHARE);
    }
}
