/*
 * Immutable value pairing a clock with per-priority config values, with equality and hashing over
 * both. The constructor rejects nulls, so equals, hashCode and toString can use both fields
 * without checks.
 */
package app.scheduler;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.Map;

public final class SchedulerConfig extends SchedulerConfigBase {
  public final Clock clock;
  public final Map<Priority, ConfigValue> values;

  public SchedulerConfig(Clock clock, Map<Priority, ConfigValue> values) {
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  public Clock getClock() {
    return clock;
  }

  @Override
  public Map<Priority, ConfigValue> getValues() {
    return values;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any SchedulerConfigBase is compared through its getters, so another implementation with an
    // equal clock and equal values counts as equal.
    if (o instanceof SchedulerConfigBase) {
      SchedulerConfigBase that = (SchedulerConfigBase) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash depends only on clock and values, matching equals, so equal configs hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= clock.hashCode();
    h$ *= 1000003;
    h$ ^= values.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        + "clock=" + clock + ", "
        + "values=" + values
        + "}";
  }

}
