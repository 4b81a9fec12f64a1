/*
 * Builds the component name that points the platform job scheduler at WorkManager's
 * SystemJobService. It is resolved against the application context's package rather than the
 * caller's context.
 */
package app.systemjob;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import app.work2.Logger;

@SuppressLint("ClassVerificationFailure")
public class JobServiceComponent {

    public final ComponentName component;

    public static final String LOG_TAG = Logger.createTag("SystemJobInfoConverter");

    public JobServiceComponent(Context context) {
        context = context.getApplicationContext();
        component = new ComponentName(context, SystemJobService.class);
    }
}
