/*
 * Unlike YuvImage's native encoder, each NV21 pixel becomes ARGB through full-range coefficients
 * clamped to 0–255, and Bitmap does the JPEG encoding.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's JPEG encoder behind YuvImage (stubs/), which Robolectric lacks: turns
 * the NV21 frame into colours and lets Bitmap encode them as JPEG. Registered for every
 * Robolectric run in robolectric.properties.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
            int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                // NV21: one V, U pair for each 2 x 2 block, after the luma plane.
                int chroma = offsets[1] + (y / 2) * strides[1] + (x & ~1);
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                colors[y * width + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
