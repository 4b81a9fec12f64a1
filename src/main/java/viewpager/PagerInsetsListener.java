/*
 * Insets listener for a ViewPager. It runs the incoming value through z_2.p and returns that
 * unchanged when h() is true. Otherwise it sends the value to every child through z_2.e and
 * returns i() built from the smallest value per side across the pager and its children.
 */
package viewpager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import k0.k0_2;
import k0.p_2;
import k0.z_2;

public class PagerInsetsListener implements p_2 {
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
    public k0_2 a(View view, k0_2 windowInsetsCompat) {
        k0_2 windowInsets = z_2.p(view, windowInsetsCompat);

        if (windowInsets.h()) {
            return windowInsets;
        }

        // Seeding with the pager's own values means children can only lower a side: pager left 24
        // with children at 0 and 24 gives 0.
        Rect lastInsets = insets;
        lastInsets.left = windowInsets.d();
        lastInsets.top = windowInsets.f();
        lastInsets.right = windowInsets.e();
        lastInsets.bottom = windowInsets.c();

        // Dispatch the insets to every child and keep the smallest value per side
        int size = pager.getChildCount();
        for (int index = 0; index < size; index++) {
            k0_2 outInset = z_2.e(pager.getChildAt(index), windowInsets);
            lastInsets.left = Math.min(outInset.d(), lastInsets.left);
            lastInsets.top = Math.min(outInset.f(), lastInsets.top);
            lastInsets.right = Math.min(outInset.e(), lastInsets.right);
            lastInsets.bottom = Math.min(outInset.c(), lastInsets.bottom);
        }
        return windowInsets.i(lastInsets.left, lastInsets.top, lastInsets.right, lastInsets.bottom);
    }
}
