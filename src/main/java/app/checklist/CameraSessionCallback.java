/*
 * Starts the live preview once a capture session is configured. It stores the session on the
 * TakePictureCamera2 instance, switches the preview builder to continuous-picture autofocus,
 * applies the camera's configureRequest, then builds and keeps the preview request and repeats it
 * on the background handler.
 */
package app.checklist;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import com.norritro.weo.P_Pruefberichte.TakePictureCamera2;

public class CameraSessionCallback extends CameraCaptureSession.StateCallback {
    public final TakePictureCamera2 camera;

    public CameraSessionCallback(TakePictureCamera2 camera) {
        this.camera = camera;
    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
        // The device may already be closed when the session becomes ready; in that case the
        // session is not stored and no preview starts.
        if (null == camera.cameraDevice) {
            return;
        }
        camera.captureSession = cameraCaptureSession;
        try {
            camera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            camera.configureRequest(camera.previewRequestBuilder);

            camera.previewRequest = camera.previewRequestBuilder.build();
            camera.captureSession.setRepeatingRequest(camera.previewRequest, camera.captureCallback, camera.backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
    }

}
