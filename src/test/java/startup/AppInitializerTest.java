/*
 * Tests a startup initializer using three small Initializer classes: one with no dependencies, one
 * that depends on it, and one that depends on itself. Each create call appends to the shared ORDER
 * list, so a test can read which components ran and in what order. The tests clear ORDER first
 * because it is static and outlives a single test.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.startup.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    static final List<String> ORDER = new ArrayList<>();

    public static class First implements Initializer<String> {
        @Override
        public String create(Context context) {
            ORDER.add("first");
            return "first";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    public static class Second implements Initializer<String> {
        @Override
        public String create(Context context) {
            ORDER.add("second");
            return "second";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.<Class<? extends Initializer<?>>>singletonList(First.class);
        }
    }

    public static class Loop implements Initializer<String> {
        @Override
        public String create(Context context) {
            return "loop";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.<Class<? extends Initializer<?>>>singletonList(Loop.class);
        }
    }

    @Test
    public void initializesDependenciesFirstAndOnce() {
        ORDER.clear();
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());

        // First, Second's dependency, is created before Second itself, as ORDER shows afterwards.
        String second = initializer.initializeComponent(Second.class, new HashSet<>());
        String again = initializer.initializeComponent(Second.class, new HashSet<>());

        assertEquals("second", second);
        // The second call returns the cached instance and runs no create, so ORDER stays at two
        // entries.
        assertSame(second, again);
        assertEquals(List.of("first", "second"), ORDER);
    }

    @Test
    public void discoversComponentsMarkedInTheBundle() {
        ORDER.clear();
        Context context = RuntimeEnvironment.getApplication();
        AppInitializer initializer = new AppInitializer(context);
        Bundle metaData = new Bundle();
        // A component is marked only by a meta-data entry whose value equals the androidx_startup
        // string; Second's other value is ignored, so only First runs.
        metaData.putString(First.class.getName(), context.getString(androidx.startup.R.string.androidx_startup));
        metaData.putString(Second.class.getName(), "something else");

        initializer.discoverAndInitialize(metaData);

        assertEquals(List.of("first"), ORDER);
        assertTrue(initializer.components.containsKey(First.class));
    }

    @Test(expected = StartupException.class)
    public void aCycleFails() {
        // Loop depends on itself, so initialization fails with StartupException.
        new AppInitializer(RuntimeEnvironment.getApplication()).initializeComponent(Loop.class, new HashSet<>());
    }
}
