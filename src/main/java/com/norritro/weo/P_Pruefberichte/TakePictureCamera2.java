package com.norritro.weo.P_Pruefberichte;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Camera2 photo screen state that the camera callbacks and permission dialogs of app.checklist
 * work on: the open camera, its capture session, the preview request and the file a picture goes
 * to. state 0 is the preview.
 */
public class TakePictureCamera2 extends Fragment {
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder previewRequestBuilder;
    public CaptureRequest previewRequest;
    public CameraCaptureSession.CaptureCallback captureCallback;
    public Handler backgroundHandler;
    public File outputFile;
    public int state;

    /**
     * Applies the screen's common settings to a request before it is built: automatic exposure.
     */
    public void configureRequest(CaptureRequest.Builder requestBuilder) {
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
    }
}
