package androidx.camera.core;

/** Stand-in for CameraX (not served): the analysis of the camera's frames. */
public final class ImageAnalysis {
    private ImageAnalysis() {
    }

    /** Receives each frame of the camera. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
