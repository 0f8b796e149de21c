package common.share.common.base.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.haokan.external.share.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads share images: a web image is downloaded once into the cache folder "share_images"
 * (named by the MD5 of its url), a local one is read in place; the bitmap is handed over on the
 * main thread. Both load methods take this one path.
 */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private File mCacheDir;

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, Uri uri, AsyncImageLoader.IAsyncImageLoaderListener listener) {
        mCacheDir = new File(context.getApplicationContext().getCacheDir(), "share_images");
        mExecutor.execute(() -> {
            Bitmap bitmap = null;
            try {
                File file = fileOf(uri);
                if (Utils.isUrl(uri) && !file.exists()) {
                    download(uri, file);
                }
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            mMainHandler.post(() -> listener.onComplete(result));
        });
    }

    public void loadImageWithFresco(Context context, Uri uri, AsyncImageLoader.IAsyncImageLoaderListener listener) {
        loadImage(context, uri, listener);
    }

    /**
     * Where the image of the uri is (or will be) on disk.
     */
    public String getCachedFilePath(Uri uri) {
        return fileOf(uri).getPath();
    }

    private File fileOf(Uri uri) {
        if (!Utils.isUrl(uri)) {
            return new File(uri.getPath());
        }
        return new File(mCacheDir, Utils.md5(uri.toString()));
    }

    private static void download(Uri uri, File file) throws Exception {
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(uri.toString()).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (!part.renameTo(file)) {
            throw new java.io.IOException("cannot keep " + file);
        }
    }
}
