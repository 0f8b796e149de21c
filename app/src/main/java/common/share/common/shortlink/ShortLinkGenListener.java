package common.share.common.shortlink;

/**
 * Receives the short link made for a url (or the url itself when no short link was made).
 */
public abstract class ShortLinkGenListener {
    protected final String mUrl;

    public ShortLinkGenListener(String url) {
        mUrl = url;
    }

    public abstract void onDelieverShortLink(String shortLink, String iconURL, boolean isShortLink);
}
