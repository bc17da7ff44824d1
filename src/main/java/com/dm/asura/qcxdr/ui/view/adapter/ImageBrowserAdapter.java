/*
 * Builds one page per URL for a ViewPager, loading each image through the shared ImageLoader into
 * a freshly inflated layout. The pager drives the page lifecycle: instantiateItem creates and
 * attaches a page, setPrimaryItem records the one in front, and destroyItem detaches a page and
 * drops that record if it held it. getCurrentView then hands the recorded page to callers.
 */
package com.dm.asura.qcxdr.ui.view.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One full-screen page per image URL. Taps on the image and on the save button go to the
 * activity when it listens for clicks; a plain file path is loaded as a file.
 */
public class ImageBrowserAdapter extends PagerAdapter {

    private Activity activity;
    private List<String> urls;
    /**
     * Set by setPrimaryItem and cleared in destroyItem when its page is removed, so it does not
     * keep a removed page.
     */
    private View currentView;

    public ImageBrowserAdapter(Activity activity, List<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is the object instantiateItem returns, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_image_browser, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.pv_show_image);
        View save = page.findViewById(R.id.btn_save);
        String url = urls.get(position);
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, image, ImageOptions.getRectOptions());
        if (activity instanceof View.OnClickListener) {
            image.setOnClickListener((View.OnClickListener) activity);
            save.setOnClickListener((View.OnClickListener) activity);
        }
        if (activity instanceof View.OnLongClickListener) {
            image.setOnLongClickListener((View.OnLongClickListener) activity);
        }
        // The page must be in the container before it is returned, because the pager matches it by
        // identity in isViewFromObject.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (currentView == object) {
            currentView = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager may call this many times for the same page, and the latest call wins.
        currentView = (View) object;
    }

    /**
     * The page now shown, or null before the pager has shown one.
     */
    public View getCurrentView() {
        return currentView;
    }
}
