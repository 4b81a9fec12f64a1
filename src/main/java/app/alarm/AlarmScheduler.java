/*
 * Schedules and cancels exact wake-up alarms that fire a delay-met service intent for one work
 * item. scheduleAlarm looks up the alarm id stored for the work id in the WorkManager database. It
 * reuses that id when present, otherwise generates one and stores the mapping, then calls
 * setAlarm. cancelAlarm and setAlarm build the PendingIntent from the same service intent with the
 * alarm id as request code, so a cancel matches an alarm set earlier under the same pair.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.utils.IdGenerator;

import app.work2.Logger;

import workutils.CommandHandler;
import workutils.IdTransaction;

public class AlarmScheduler {
    public static final String TAG = Logger.createTag("Alarms");

    public static void scheduleAlarm(Context context, WorkManagerImpl workManager, String workSpecId, long delay) {
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.systemIdInfoDao();
        // A stored row means this work id already owns an alarm id; reusing it keeps the request
        // code stable so the old alarm can be found and replaced.
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (systemIdInfo != null) {
            // There is already an alarm set for this WorkSpec, cancel the duplicate alarm.
            cancelAlarm(context, workSpecId, systemIdInfo.systemId);
            setAlarm(context, workSpecId, systemIdInfo.systemId, delay);
        } else {
            final int alarmId;
            IdGenerator idGenerator = new IdGenerator(workDatabase);
            // The transaction result comes back as Object and is narrowed to int through Number.
            Object nextAlarmId = workDatabase.runInTransaction(new IdTransaction(idGenerator, 0));
            alarmId = ((Number) nextAlarmId).intValue();
            systemIdInfo = new SystemIdInfo(workSpecId, alarmId);
            // Storing the pair before setting the alarm lets a later call for the same work id
            // take the reuse branch.
            systemIdInfoDao.insertSystemIdInfo(systemIdInfo);
            // The delay argument is passed on unchanged as the absolute trigger time of an
            // RTC_WAKEUP alarm.
            setAlarm(context, workSpecId, alarmId, delay);
        }
    }

    public static void cancelAlarm(Context context, String workSpecId, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // All parameters to PendingIntent#getService should match the ones used to create the
        // alarm intent, so the alarm manager is able to identify the specific alarm.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                alarmId,
                CommandHandler.createDelayMetIntent(context, workSpecId),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null && alarmManager != null) {
            Logger.getInstance().debug(TAG,
                    "Cancelling existing alarm with ("
                            + "workSpecId, "
                            + "systemId)"
                            + " (" + workSpecId + ", " + alarmId + ")");
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void setAlarm(Context context, String workSpecId, int alarmId, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int flags =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent =
                PendingIntent.getService(context, alarmId, CommandHandler.createDelayMetIntent(context, workSpecId), flags);
        if (alarmManager != null) {
            AlarmApi.setExact(alarmManager, AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    public static class AlarmApi {

        public static void setExact(AlarmManager alarmManager, int pendingAlarmsType,
                                    long timeout, PendingIntent pendingIntent) {
            alarmManager.setExact(pendingAlarmsType, timeout, pendingIntent);
        }
    }
}
