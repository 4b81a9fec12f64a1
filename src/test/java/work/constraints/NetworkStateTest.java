/*
 * Tests the value semantics of NetworkState's four flags and the constraint tracker's log tag.
 */
package work.constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class NetworkStateTest {

    @Test
    public void statesCompareAllFourFlags() {
        NetworkState state = new NetworkState(true, true, false, false);
        assertEquals(new NetworkState(true, true, false, false), state);
        assertNotEquals(new NetworkState(true, true, false, true), state);
        // 30752 = ((1*31+1)*31+0)*31+0, with each flag counted as 1 when true and 0 when false.
        assertEquals(30752, state.hashCode());
        assertEquals("NetworkState(isConnected=true, isValidated=true, isMetered=false, isNotRoaming=false)", state.toString());
    }

    @Test
    public void trackerTagIsPrefixed() {
        assertEquals("WM-WorkConstraintsTrack", WorkConstraintsTag.TAG);
    }
}
