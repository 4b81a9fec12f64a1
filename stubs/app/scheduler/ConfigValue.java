// Stand-in for DataTransport's per-priority scheduling value (SchedulerConfig.ConfigValue): the delay
// step and the longest delay allowed, in milliseconds.
package app.scheduler;

public class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;

    public ConfigValue(long delta, long maxAllowedDelay) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
    }
}
