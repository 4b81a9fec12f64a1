/*
 * Checks that JobServiceComponent names WorkManager's SystemJobService inside this app's package
 * and uses the log tag "WM-SystemJobInfoConvert".
 */
package app.systemjob;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobServiceComponentTest {

    @Test
    public void namesWorkManagersJobServiceInTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(new ComponentName(context, SystemJobService.class), new JobServiceComponent(context).component);
        assertEquals("WM-SystemJobInfoConvert", JobServiceComponent.LOG_TAG);
    }
}
