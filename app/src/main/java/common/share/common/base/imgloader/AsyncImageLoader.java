package common.share.common.base.imgloader;

import android.graphics.Bitmap;

/**
 * Callback type of the share image loader (see ImageManager).
 */
public class AsyncImageLoader {

    public interface IAsyncImageLoaderListener {
        /**
         * Called on the main thread; the bitmap is null when the image could not be loaded.
         */
        void onComplete(Bitmap bitmap);
    }
}
