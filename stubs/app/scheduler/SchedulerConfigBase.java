// Stand-in for DataTransport's scheduler config (SchedulerConfig, the AutoValue base of
// app.scheduler.SchedulerConfig): a clock and a config value per priority.
package app.scheduler;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.Map;

public abstract class SchedulerConfigBase {
    public abstract Clock getClock();

    public abstract Map<Priority, ConfigValue> getValues();
}
