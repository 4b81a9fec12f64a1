/*
 * Downloads a PDF document and renders it as a vertical stack of page images. onCreateView keeps
 * the context and the pages container in fields, parses the Document from "dataString", titles the
 * action bar and starts an asynchronous GET of the file. When the download succeeds, the handler
 * passes the file to showPages, which opens it with PdfRenderer and appends one ImageView per
 * page. Both fields must be set before the download completes, because showPages reads them.
 */
package app.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import app.documents.Document;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a PDF document of the documents list, passed as JSON under "dataString": the file is
 * downloaded and each page is drawn as an image below the previous one.
 */
public class ImageFragment extends Fragment {

    /**
     * Set in onCreateView and used later by the download handler, for the display width and for
     * each new page view.
     */
    public Context context;
    public LinearLayout pagesLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_document_pages, container, false);
        pagesLayout = rootView.findViewById(R.id.document_pages);

        Document document;
        try {
            document = new Document(new JSONObject(getArguments().getString("dataString")));
        } catch (JSONException e) {
            e.printStackTrace();
            return rootView;
        }
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(document.documentTitle);

        // The same document URL the image viewer builds, with every space turned into %20.
        String url = (ApiClient.origin() + "/we/portal/temp/documents/" + document.id + "/" + document.filename).replaceAll(" ", "%20");
        // A new client is made for each download, and the file handler writes the body to a file.
        // The callbacks run after onCreateView has already returned the empty layout.
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                showPages(file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A failed download is only logged, and no pages are added.
                throwable.printStackTrace();
            }
        });
        return rootView;
    }

    public void showPages(File file) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = context.getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Each bitmap is as wide as the screen, and its height is scaled in integer
                // arithmetic to keep the page's aspect ratio. For example, a 595×842 page on a
                // 1080-pixel screen gives 1080*842/595 = 1528 pixels, rounded down.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // A new ARGB_8888 bitmap starts transparent, so it is filled white first.
                // Otherwise parts of the page with no background would show through.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                ImageView pageView = new ImageView(context);
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                pagesLayout.addView(pageView);
            }
            renderer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
