/*
 * Dialog button listener that asks for the camera permission through the given TakePictureCamera2
 * instance with request code 12; below API level 23 the version check fails and the click does
 * nothing.
 */
package app.checklist;

import android.content.DialogInterface;
import android.os.Build;

import com.norritro.weo.P_Pruefberichte.TakePictureCamera2;

public class CameraPermissionListener implements DialogInterface.OnClickListener {
    public final TakePictureCamera2 camera;

    public CameraPermissionListener(TakePictureCamera2 camera){
        this.camera = camera;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            camera.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 12);
        }
    }
}
