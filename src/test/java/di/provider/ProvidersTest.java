/*
 * Checks the two providers. InstanceProvider returns what it was built with, null included.
 * MemoizedProvider calls its delegate once, keeps the value and then drops the delegate. The last
 * two tests pin down circular dependency detection: a delegate that re-enters its own provider and
 * checkResult with two differing values must both end in IllegalStateException.
 */
package di.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ProvidersTest {

    @Test
    public void instanceProviderGivesItsInstance() {
        Object value = new Object();
        assertSame(value, new InstanceProvider<>(value).get());
        assertNull(new InstanceProvider<>(null).get());
    }

    @Test
    public void memoizedProviderAsksTheDelegateOnce() {
        AtomicInteger calls = new AtomicInteger();
        MemoizedProvider<String> provider = new MemoizedProvider<>(() -> "value " + calls.incrementAndGet());

        assertEquals("value 1", provider.get());
        assertEquals("value 1", provider.get());
        assertEquals(1, calls.get());
        // Once the value is cached, the provider no longer holds the lambda or what it captured.
        assertNull(provider.provider);
    }

    @Test(expected = IllegalStateException.class)
    public void aDelegateReenteringWithAnotherInstanceIsACircularDependency() {
        List<MemoizedProvider<Object>> provider = new ArrayList<>();
        AtomicInteger calls = new AtomicInteger();
        // The list lets the lambda reach the provider it is being passed to. On the first call it
        // re-enters get(), so the inner call returns one new Object and the outer call another.
        // These are two different results for one provider, which the test expects to throw.
        provider.add(new MemoizedProvider<>(() -> {
            if (calls.incrementAndGet() == 1) provider.get(0).get();
            return new Object();
        }));

        provider.get(0).get();
    }

    @Test(expected = IllegalStateException.class)
    public void aDifferentSecondResultIsACircularDependency() {
        MemoizedProvider.checkResult("first", "second");
    }
}
