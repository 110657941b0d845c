package unnamed;

import android.media.Image;
import android.media.ImageReader;

/**
 * Does what Compose's LayerManager image reader listener does: takes the latest image and closes it.
 */
public final class ImageAvailableForwarder implements ImageReader.OnImageAvailableListener {
    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        Image image = imageReader.acquireLatestImage();
        if (image != null) image.close();
    }
}
