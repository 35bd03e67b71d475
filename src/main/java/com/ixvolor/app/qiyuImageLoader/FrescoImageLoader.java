package com.ixvolor.app.qiyuImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader handed to the customer-service SDK: it answers from Fresco's bitmap memory
 * cache, so the chat shows the pictures the app has already loaded. Fresco must be initialized.
 */
public class FrescoImageLoader implements UnicornImageLoader {
    private final Context context;

    public FrescoImageLoader(Context context) {
        this.context = context;
    }

    /**
     * A copy of the cached bitmap (the cache keeps its own), or null when it is not in memory.
     */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchImageFromBitmapCache(builder.build(), context);
        try {
            CloseableReference<CloseableImage> reference = dataSource.getResult();
            if (reference != null) {
                try {
                    CloseableImage image = reference.get();
                    if (image instanceof CloseableBitmap) {
                        Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                        return bitmap.copy(bitmap.getConfig(), false);
                    }
                } finally {
                    CloseableReference.closeSafely(reference);
                }
            }
            return null;
        } finally {
            dataSource.close();
        }
    }
}
