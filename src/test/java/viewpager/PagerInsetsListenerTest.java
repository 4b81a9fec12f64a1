/*
 * Checks that PagerInsetsListener combines the insets of a ViewPager and its children by taking
 * the smallest system-window inset on each side.
 */
package viewpager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerInsetsListenerTest {

    @Test
    public void givesEachSideTheSmallestValueOfPagerAndChildren() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        View plain = new View(context);
        View noLeft = new View(context);
        // This child's listener zeroes only the left inset and passes the other three through
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(noLeft, (v, insets) -> insets.replaceSystemWindowInsets(
                0, insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        pager.addView(plain);
        pager.addView(noLeft);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(24, 10, 8, 40)).build();

        // Left is min(24 from the pager and the plain child, 0 from noLeft) = 0; top 10, right 8
        // and bottom 40 stay the same because no child lowers them.
        WindowInsetsCompat result = new PagerInsetsListener(pager).onApplyWindowInsets(pager, insets);

        assertEquals(0, result.getSystemWindowInsetLeft());
        assertEquals(10, result.getSystemWindowInsetTop());
        assertEquals(8, result.getSystemWindowInsetRight());
        assertEquals(40, result.getSystemWindowInsetBottom());
    }
}
