package com.canhub.cropper;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper's result API (no served cropper has getActivityResult(Intent)
 * with ActivityResult.getUri() and getError()): reads a cropping activity's result intent, whose
 * data is the cropped image and whose CROP_IMAGE_EXTRA_ERROR extra is the failure, if any.
 */
public class CropImage {

    public static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null
                : new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR));
    }

    public static class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
