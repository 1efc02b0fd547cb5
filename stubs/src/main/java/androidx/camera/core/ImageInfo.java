package androidx.camera.core;

/** Stand-in for CameraX (not served): what is known of a camera frame. */
public interface ImageInfo {
    int getRotationDegrees();
}
