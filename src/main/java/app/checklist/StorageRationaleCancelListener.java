/*
 * Takes the camera object without keeping it, and its click handler is empty, so the button does
 * nothing of its own.
 */
package app.checklist;

import android.content.DialogInterface;

import com.norritro.weo.P_Pruefberichte.TakePictureCamera2;

public class StorageRationaleCancelListener implements DialogInterface.OnClickListener {
    public StorageRationaleCancelListener(TakePictureCamera2 camera){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
