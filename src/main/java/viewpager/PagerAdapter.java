/*
 * Base for pager adapters: subclasses give the page count, create a position's page object, match
 * a view to that object and destroy pages.
 */
package viewpager;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public PagerAdapter() {
        new DataSetObservable();
    }

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);
}
