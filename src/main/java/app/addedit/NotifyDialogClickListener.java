/*
 * Runs when the user confirms the notification dialog raised by ActivityCallback. It builds
 * request params for action "66": the activity id, the ids of one chosen responsible, and the
 * optional cydavoId. These are sent through ApiClient. The reply goes to SaveSuccessHandler, which
 * wraps the same ActivityCallback so it can reach the fragment for the toast and navigation.
 */
package app.addedit;

import android.content.DialogInterface;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

public final class NotifyDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Only its fragment is used, as the context for the request.
     */
    public final ActivityCallback handler;
    public final Integer activityId;
    public final JSONArray primaryResponsibles;
    public final JSONArray secondaryResponsibles;
    public final String cydavoId;

    public NotifyDialogClickListener(ActivityCallback handler, Integer activityId, JSONArray primaryResponsibles, JSONArray secondaryResponsibles, String cydavoId) {
        this.handler = handler;
        this.activityId = activityId;
        this.primaryResponsibles = primaryResponsibles;
        this.secondaryResponsibles = secondaryResponsibles;
        this.cydavoId = cydavoId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RequestParams params = new RequestParams();
        // It starts empty, so if both lists were empty none of the three id params would be added.
        JSONObject responsible = new JSONObject();
        try {
            params.put("action", "66");
            params.put("activity_id", activityId);
            // The first entry of the primary list wins, else the first of the secondary list
            if (primaryResponsibles.length() > 0) {
                responsible = primaryResponsibles.getJSONObject(0);
            } else if (secondaryResponsibles.length() > 0) {
                responsible = secondaryResponsibles.getJSONObject(0);
            }
            // Each id is added only when its key is present, so a responsible can carry any mix.
            // For example, one with only responsible_contact_id sends contact_id alone.
            if (responsible.has("responsible_id")) {
                params.put("user_id", responsible.getInt("responsible_id"));
            }
            if (responsible.has("responsible_contact_id")) {
                params.put("contact_id", responsible.getInt("responsible_contact_id"));
            }
            if (responsible.has("responsible_mailing_list_id")) {
                params.put("mailinglist_id", responsible.getInt("responsible_mailing_list_id"));
            }
            // A null cydavoId leaves the param out rather than sending it empty.
            if (cydavoId != null) {
                params.put("cydavo_id", cydavoId);
            }
            ApiClient.request(handler.fragment.context, "", params, new SaveSuccessHandler(handler));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
