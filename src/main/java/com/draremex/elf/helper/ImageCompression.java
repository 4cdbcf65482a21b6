package com.draremex.elf.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a photo down to fit within 1280 x 1280 and writes it as an 80% JPEG into the app's
 * Pictures folder. The returned path is the copy that gets uploaded.
 */
public class ImageCompression {

    private static final int MAX_SIDE = 1280;
    private Context context;

    public ImageCompression(Context context) {
        this.context = context;
    }

    public String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A power-of-two sample size keeps decoding cheap, e.g. a 4000 x 3000 photo decodes at
        // 2000 x 1500 and is then scaled to 1280 x 960.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);

        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File output = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(output)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output.getAbsolutePath();
    }
}
