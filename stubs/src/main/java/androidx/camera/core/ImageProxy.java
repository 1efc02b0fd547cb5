package androidx.camera.core;

import android.media.Image;

/** Stand-in for CameraX (not served): one frame of the camera, closed once it is analysed. */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
