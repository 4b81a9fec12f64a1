/*
 * Exercises three small utility classes under Robolectric: a bounded synchronized pool, an object
 * pool that also serves as an integer-keyed settings table, and a two-value Pair.
 */
package pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolTest {

    @Test
    public void poolHandsBackTheLastReleasedAndDropsWhenFull() {
        SynchronizedPool<String> pool = new SynchronizedPool<>(2);
        String a = new String("a");
        String b = new String("b");
        assertTrue(pool.release(a));
        assertTrue(pool.release(b));
        // Capacity is 2, so the third release is refused with false and the object is dropped.
        assertFalse(pool.release(new String("c")));
        // Acquire returns the most recently released object first, so b comes back before a; once
        // both are taken, the empty pool gives null.
        assertSame(b, pool.acquire());
        assertSame(a, pool.acquire());
        assertNull(pool.acquire());
    }

    @Test(expected = IllegalStateException.class)
    public void releasingTwiceFails() {
        ObjectPool pool = new ObjectPool(3);
        Object item = new Object();
        pool.release(item);
        // Releasing the same instance a second time throws IllegalStateException, even though
        // capacity 3 leaves room.
        pool.release(item);
    }

    @Test
    public void settingsTableKeepsMaxSizeUnderKey7() {
        ObjectPool table = new ObjectPool();
        assertEquals(65535, table.getMaxSize());
        // put returns the table for chaining; only key 7 changes getMaxSize, from its 65535
        // default to 1024, while key 12 leaves it alone.
        table.put(7, 1024).put(12, 5);
        assertEquals(1024, table.getMaxSize());
    }

    @Test
    public void pairComparesBothValues() {
        assertEquals(new Pair<>("x", 1), new Pair<>("x", 1));
        assertEquals(new Pair<>("x", 1).hashCode(), new Pair<>("x", 1).hashCode());
        assertNotEquals(new Pair<>("x", 1), new Pair<>("x", 2));
        assertEquals(new Pair<>(null, null), new Pair<>(null, null));
        assertEquals("Pair{x 1}", new Pair<>("x", 1).toString());
    }
}
