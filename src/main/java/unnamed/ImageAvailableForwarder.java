package unnamed;

import android.media.ImageReader;

import androidx.compose.ui.graphics.layer.LayerManager;

/**
 * Passes every image-available event unchanged to LayerManager.a.
 */
public final class ImageAvailableForwarder implements ImageReader.OnImageAvailableListener {
    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        LayerManager.a(imageReader);
    }
}
