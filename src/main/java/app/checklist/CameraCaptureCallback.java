/*
 * Restores the live preview after a still capture finishes, working only on fields of the
 * TakePictureCamera2 instance it is given. It logs the output file, sends one request that cancels
 * the autofocus trigger, resets the camera's state field to 0, then restarts the repeating preview
 * request; every request runs on the camera's background handler and reports back to its
 * captureCallback.
 */
package app.checklist;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.norritro.weo.P_Pruefberichte.TakePictureCamera2;

public class CameraCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final TakePictureCamera2 camera;

    public CameraCaptureCallback(TakePictureCamera2 camera) {
        this.camera = camera;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Log.d("Camera2BasicFragment", this.camera.outputFile.toString());
        // Cancel the autofocus trigger and resume the preview
        try {
            camera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            camera.configureRequest(camera.previewRequestBuilder);
            // The cancel goes out as a single capture built from the shared builder, while the
            // repeating request below reuses the previously built previewRequest.
            camera.captureSession.capture(camera.previewRequestBuilder.build(), camera.captureCallback, camera.backgroundHandler);
            camera.state = 0;
            camera.captureSession.setRepeatingRequest(camera.previewRequest, camera.captureCallback, camera.backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
