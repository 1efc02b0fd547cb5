package androidx.camera.core;

/**
 * Stand-in for CameraX (not served): the states of the camera's torch. The camera is a device;
 * see androidx.camera.view.LifecycleCameraController.
 */
public final class TorchState {
    public static final int OFF = 0;
    public static final int ON = 1;

    private TorchState() {
    }
}
