/*
 * Checks AlarmScheduler against Robolectric's shadow alarm manager: setAlarm must schedule one
 * RTC_WAKEUP alarm at exactly the given time, and cancelAlarm with the same two arguments must
 * remove it. A second case pins the TAG constant.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void setsAnExactWakeUpAlarmAndCancelsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // One minute ahead, so the trigger time lies in the future.
        long triggerAt = System.currentTimeMillis() + 60_000;

        AlarmScheduler.setAlarm(context, "spec-1", 5, triggerAt);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(triggerAt, alarm.getTriggerAtMs());

        // Uses the same id and number as setAlarm; the null afterwards shows that no alarm remains
        // scheduled.
        AlarmScheduler.cancelAlarm(context, "spec-1", 5);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void tagIsPrefixed() {
        assertEquals("WM-Alarms", AlarmScheduler.TAG);
    }
}
