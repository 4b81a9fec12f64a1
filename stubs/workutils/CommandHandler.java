// Stand-in for WorkManager's system-alarm command intents (androidx.work.impl.background.systemalarm.
// CommandHandler keeps createDelayMetIntent package-private in 2.7.1): the intent that tells
// WorkManager's SystemAlarmService that a work spec's delay is met.
package workutils;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

public class CommandHandler {
    public static Intent createDelayMetIntent(Context context, String workSpecId) {
        Intent intent = new Intent(context, SystemAlarmService.class);
        intent.setAction("ACTION_DELAY_MET");
        intent.putExtra("KEY_WORKSPEC_ID", workSpecId);
        return intent;
    }
}
