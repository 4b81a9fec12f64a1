/*
 * Opens the image detail screen for a tapped checklist image. The tapped ImageView's view id is
 * used as the row id in checklist_images. When a row matches, its filePath, fileURI and id go into
 * the intent as extras. The database is opened readable for this one lookup and closed again, and
 * the intent is passed to owner.startActivity whether or not a row was found.
 */
package app.checklist;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import com.norritro.weo.P_Pruefberichte.Groups.Pruefberichte_Gruppen_Image_Detail;

import java.util.Objects;

public final class ImageDetailClickListener implements View.OnClickListener {
    public final ChecklistItemFragment owner;
    public final ImageView imageView;

    public ImageDetailClickListener(ChecklistItemFragment checklistItemFragment, ImageView imageView) {
        this.owner = checklistItemFragment;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(owner);
        Intent intent = new Intent(owner.context, Pruefberichte_Gruppen_Image_Detail.class);
        SQLiteDatabase readableDatabase = owner.dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM checklist_images WHERE id=" + imageView.getId(), null);
        // moveToFirst already fails on an empty result, so without a match the intent carries no
        // extras.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            intent.putExtra("filePath", cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
            intent.putExtra("fileURI", cursor.getString(cursor.getColumnIndexOrThrow("fileURI")));
            intent.putExtra("id", cursor.getString(cursor.getColumnIndexOrThrow("id")));
        }
        cursor.close();
        readableDatabase.close();
        owner.startActivity(intent);
    }
}
