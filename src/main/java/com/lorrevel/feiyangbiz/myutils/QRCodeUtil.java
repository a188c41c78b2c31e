/*
 * Encodes text as a square QR bitmap with ZXing and can stamp a logo over its centre. The encoder
 * produces a BitMatrix at the requested size, which is copied pixel by pixel into an ARGB bitmap.
 * Any logo is then drawn on top with a Canvas.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

    /**
     * Same as the four-argument form with no logo.
     */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        return createQRCodeBitmap(content, size, null, 0);
    }

    /**
     * logo 画在中央，边长为 size × ratio
     */
    public static Bitmap createQRCodeBitmap(String content, int size, Bitmap logo, float ratio) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H gives the most redundancy, so the code can stay readable when a logo covers its
        // centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Quiet zone of one module around the code, narrower than ZXing's default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // Content the encoder cannot handle yields null rather than an exception.
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major layout: pixel (x, y) sits at index y * size + x, matching the stride
                // passed to setPixels.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null && ratio > 0) {
            // With size 400 and ratio 0.2, side is 80 and left is 160, so the logo fills the
            // square from 160 to 240 on both axes; the null source rect scales the whole logo into
            // it.
            int side = (int) (size * ratio);
            int left = (size - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
        }
        return bitmap;
    }
}
