package androidx.camera.view;

import android.content.Context;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.TorchState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX (not served): the camera bound to a lifecycle. The camera is a device and
 * is not rebuilt: this stand-in keeps the analyzer and the torch state that the app sets. What the
 * camera sees is the picture file that the setting {@code camera.frame} names: once bound, the
 * analyzer gets one frame of it; without it, no frames come and the app's QR code scanner shows
 * its screen and waits for a code.
 */
public class LifecycleCameraController {
    private final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);
    private ImageAnalysis.Analyzer analyzer;
    private Executor analyzerExecutor;
    private LifecycleOwner lifecycleOwner;

    public LifecycleCameraController(Context context) {
    }

    public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        this.analyzerExecutor = executor;
        this.analyzer = analyzer;
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        String picture = System.getProperty("camera.frame");
        if (picture != null && analyzer != null) {
            analyzerExecutor.execute(() -> {
                try {
                    analyzer.analyze(new PictureFrame(new java.io.File(picture)));
                } catch (java.io.IOException e) {
                    android.util.Log.w("CameraStandIn", "no frame: " + e);
                }
            });
        }
    }

    public void unbind() {
        lifecycleOwner = null;
    }

    public void enableTorch(boolean torchEnabled) {
        torchState.postValue(torchEnabled ? TorchState.ON : TorchState.OFF);
    }

    public LiveData<Integer> getTorchState() {
        return torchState;
    }
}
