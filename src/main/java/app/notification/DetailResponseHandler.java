/*
 * Handles the reply to the detail screen's delete request: on a JSON array reply it replaces the
 * content frame with a new notification list fragment and adds the step to the back stack. Other
 * reply shapes fall to the library's default handling.
 */
package app.notification;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class DetailResponseHandler extends JsonHttpResponseHandler {
    public final NotificationDetailFragment fragment;

    public DetailResponseHandler(final NotificationDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        NotificationsFragment notificationsFragment = new NotificationsFragment();
        FragmentManager fragmentManager = fragment.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, notificationsFragment);
        transaction.addToBackStack("Benachrichtigungen Detail");
        transaction.commit();
    }
}
