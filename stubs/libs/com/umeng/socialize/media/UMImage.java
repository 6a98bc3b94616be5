// Stands in for Umeng share's UMImage (com.umeng.socialize.media), which no registry serves: an image
// to share, from a file or from encoded bytes, or a thumbnail's URL. With CompressStyle.SCALE
// the picture is scaled down to fit MAX_SIDE pixels before it is shared.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UMImage extends BaseMediaObject {

    public enum CompressStyle { SCALE }

    private static final int MAX_SIDE = 1080;

    public CompressStyle compressStyle;
    private File file;
    private byte[] bytes;
    private String url;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public Bitmap toBitmap() {
        // Unlike the SDK, which fetches an image given by URL, this decodes only a file or bytes.
        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath())
                : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (compressStyle == CompressStyle.SCALE && side > MAX_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                    bitmap.getHeight() * MAX_SIDE / side, true);
        }
        return bitmap;
    }
}
