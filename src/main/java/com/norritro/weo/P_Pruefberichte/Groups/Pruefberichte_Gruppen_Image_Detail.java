package com.norritro.weo.P_Pruefberichte.Groups;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritro.weo.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import api.ApiClient;

/**
 * Shows one image full size. A checklist image comes as its local "fileURI"/"filePath" (read the
 * way the item editor reads its thumbnails); a server document as "document_id", "filename" and
 * "title".
 */
public class Pruefberichte_Gruppen_Image_Detail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pruefberichte_gruppen_image_detail);
        ImageView imageView = findViewById(R.id.image_detail);

        Intent intent = getIntent();
        if (intent.hasExtra("document_id")) {
            setTitle(intent.getStringExtra("title"));
            // The full file lies beside the "thumb_" file the thumbnail strip loads.
            Picasso.get().load(ApiClient.origin() + "/we/portal/temp/documents/" + intent.getStringExtra("document_id")
                    + "/" + intent.getStringExtra("filename")).into(imageView);
        } else {
            String fileURI = intent.getStringExtra("fileURI");
            String filePath = intent.getStringExtra("filePath");
            // From API 29 through the stored URI, before that the stored path first.
            if (fileURI != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || filePath == null)) {
                Picasso.get().load(Uri.parse(fileURI)).into(imageView);
            } else if (filePath != null) {
                Picasso.get().load(new File(filePath)).into(imageView);
            }
        }
    }
}
