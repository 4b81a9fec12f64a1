/*
 * Insets listener for a ViewPager. It runs the incoming value through ViewCompat.onApplyWindowInsets and returns that
 * unchanged when isConsumed() is true. Otherwise it sends the value to every child through ViewCompat.dispatchApplyWindowInsets and
 * returns replaceSystemWindowInsets() built from the smallest value per side across the pager and its children.
 */
package viewpager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    /**
     * Scratch Rect reused on every call and fully overwritten before it is read, so nothing
     * carries over between calls.
     */
    public final Rect insets;

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        this.insets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsCompat windowInsets = ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);

        if (windowInsets.isConsumed()) {
            return windowInsets;
        }

        // Seeding with the pager's own values means children can only lower a side: pager left 24
        // with children at 0 and 24 gives 0.
        Rect lastInsets = insets;
        lastInsets.left = windowInsets.getSystemWindowInsetLeft();
        lastInsets.top = windowInsets.getSystemWindowInsetTop();
        lastInsets.right = windowInsets.getSystemWindowInsetRight();
        lastInsets.bottom = windowInsets.getSystemWindowInsetBottom();

        // Dispatch the insets to every child and keep the smallest value per side
        int size = pager.getChildCount();
        for (int index = 0; index < size; index++) {
            WindowInsetsCompat outInset = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(index), windowInsets);
            lastInsets.left = Math.min(outInset.getSystemWindowInsetLeft(), lastInsets.left);
            lastInsets.top = Math.min(outInset.getSystemWindowInsetTop(), lastInsets.top);
            lastInsets.right = Math.min(outInset.getSystemWindowInsetRight(), lastInsets.right);
            lastInsets.bottom = Math.min(outInset.getSystemWindowInsetBottom(), lastInsets.bottom);
        }
        return windowInsets.replaceSystemWindowInsets(lastInsets.left, lastInsets.top, lastInsets.right, lastInsets.bottom);
    }
}
