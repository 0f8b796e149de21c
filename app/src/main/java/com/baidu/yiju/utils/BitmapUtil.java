/*
 * Builds QR code bitmaps with ZXing and shrinks bitmaps to fit a bounding box. Both methods return
 * null on unusable input instead of throwing, and resizeBitmap may recycle the bitmap it is given.
 */
package com.baidu.yiju.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BitmapUtil {
    /**
     * 生成一个二维码图片
     *
     * @param content
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        Bitmap qrImage = null;
        try {
            // Null or empty content yields null without calling the encoder.
            if (content == null || "".equals(content)
                    || content.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,height, hst);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Pixels are stored row by row at index y * width + x; set modules become opaque black
            // and the rest opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            qrImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrImage.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrImage;
    }

    /**
     * 等比例缩小bitmap，宽高不超过最大宽高
     *
     * @param src
     * @param width
     * @param height
     * @return
     */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        if (width <= 0 || height <= 0 || src == null || src.isRecycled()) {
            return null;
        }
        // A bitmap already within both limits is returned itself, not a copy.
        if (src.getWidth() <= width && src.getHeight() <= height) {
            return src;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }

        // The smaller of the two ratios wins so that both sides fit: a 400x200 source in a 100x100
        // box gives ratios 0.5 and 0.25, so 0.25 is used and the result is 100x50.
        float scale = (float) height / (float) srcHeight;
        float realScale = (float) width / (float) srcWidth;
        if (scale > realScale) {
            scale = realScale;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            Bitmap dst = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
            // The source is recycled once a new bitmap exists, so callers must use only the
            // returned one afterwards.
            if (dst != src) {
                src.recycle();
            }
            return dst;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }
}
