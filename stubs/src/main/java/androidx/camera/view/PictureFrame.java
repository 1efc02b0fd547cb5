package androidx.camera.view;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Part of the CameraX stand-in: one frame of what the camera sees, a picture file (PNG or JPEG)
 * handed over as a JPEG frame (one plane holding the file's bytes), upright.
 */
final class PictureFrame implements ImageProxy {
    private final Image image;

    PictureFrame(File picture) throws IOException {
        byte[] bytes = Files.readAllBytes(picture.toPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return 0; }
            @Override public int getPixelStride() { return 0; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
        image = new Image() {
            @Override public int getFormat() { return ImageFormat.JPEG; }
            @Override public int getWidth() { return bounds.outWidth; }
            @Override public int getHeight() { return bounds.outHeight; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return new Plane[] {plane}; }
            @Override public void close() { }
        };
    }

    @Override public Image getImage() { return image; }

    @Override public ImageInfo getImageInfo() { return () -> 0; }

    /**
     * Closing does nothing here, while a CameraX frame's close hands its buffer back to the camera
     * so that further frames can be delivered.
     */
    @Override public void close() { }
}
