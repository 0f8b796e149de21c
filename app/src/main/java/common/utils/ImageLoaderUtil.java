/*
 * Wraps Fresco in two ways. displayImage sets the view's placeholder and failure drawables and
 * lets the Drawee load the URI. loadBitmapFromUri fetches a decoded image from the pipeline and
 * reports back through LoadListener. That path runs its callbacks on the caller-thread executor,
 * copies the bitmap there, and posts either the copy or the failure to the main looper.
 */
package common.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Image loading through Fresco.
 */
public class ImageLoaderUtil {

    /**
     * Shows the image of the URL in the view, with placeholderRes while it loads and failureRes
     * when it fails (0: none).
     */
    public static void displayImage(String url, SimpleDraweeView view, int placeholderRes, int failureRes) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // A 0 leaves the hierarchy's current drawable in place, so a reused view keeps what an
        // earlier call set.
        if (placeholderRes != 0) {
            hierarchy.setPlaceholderImage(placeholderRes);
        }
        if (failureRes != 0) {
            hierarchy.setFailureImage(failureRes);
        }
        // An empty URL sets a null URI instead of parsing an empty string.
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Decodes the image of the URL; the listener is called on the main thread with a copy of the
     * bitmap that the caller may keep.
     */
    public static void loadBitmapFromUri(final String url, final LoadListener<Bitmap> listener) {
        // Made per call on the main looper, so both outcomes reach the listener on the UI thread
        // whatever thread the pipeline uses.
        final Handler main = new Handler(Looper.getMainLooper());
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(url), null);
        // CallerThreadExecutor runs these callbacks on the thread that delivers the result, so the
        // copy is made while the pipeline's bitmap is still valid; the subscriber lets go of its
        // reference after onNewResultImpl returns.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null bitmap, as when the decoded image is not a static bitmap, is reported as
                // a failure.
                if (bitmap == null) {
                    fail();
                    return;
                }
                // An immutable copy in the same config, so the caller does not depend on the
                // pipeline's bitmap.
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs on the main thread, so a null listener just drops
                        // the result.
                        if (listener != null) {
                            listener.onLoadingComplete(copy);
                        }
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                fail();
            }

            private void fail() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Reports the URL string as the caller passed it.
                            listener.onLoadingFailed(url);
                        }
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    public interface LoadListener<T> {
        void onLoadingComplete(T loadedImage);

        void onLoadingFailed(String uri);
    }
}
