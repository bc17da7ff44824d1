/*
 * Two static entry points pack the image list, the starting image and optional captions into an
 * Intent and launch this activity, scaling up from the tapped view when one is given. onCreate
 * reads these extras back. It falls back to the single image when the list is missing or empty,
 * and it closes at once if nothing is left to show. A ViewPager shows the images, and each page
 * change updates the position counter and the caption through showPosition. onClick either saves
 * the current image or closes the activity.
 */
package com.dm.asura.qcxdr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.adapter.ImageBrowserAdapter;
import com.dm.asura.utils.ImageUtils;
import com.dm.asura.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen browser over a list of images. Extras: "images" (the URLs), "image" (the one to open
 * on) and, from showImageBrowser, "explains" (one caption per image). A tap on an image closes it;
 * the save button stores the image shown.
 */
public class ShowImageFromWebActivity extends Activity implements View.OnClickListener {

    ViewPager vp_image_browser;
    TextView tv_index;
    TextView tv_name;

    ArrayList<String> images;
    ArrayList<String> names;

    /**
     * Opens the browser on the image url among the images of an article, zooming from the view
     * that was tapped.
     */
    public static void showNewsImageBrowser(Context context, View view, ArrayList<String> images, String image) {
        Intent intent = new Intent(context, ShowImageFromWebActivity.class);
        intent.putStringArrayListExtra(ImageUtils.IMAGES_TYPE, images);
        intent.putExtra(ImageUtils.IMAGE_TYPE, image);
        start(context, view, intent);
    }

    /**
     * Opens the browser on the image at position, each image shown with its name.
     */
    public static void showImageBrowser(Context context, View view, int position, List<String> images, List<String> names) {
        Intent intent = new Intent(context, ShowImageFromWebActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra takes only that
        // type.
        intent.putStringArrayListExtra(ImageUtils.IMAGES_TYPE, new ArrayList<>(images));
        // An out-of-range position adds no starting image, so onCreate opens on the first page.
        if (position >= 0 && position < images.size()) {
            intent.putExtra(ImageUtils.IMAGE_TYPE, images.get(position));
        }
        if (names != null) {
            intent.putStringArrayListExtra(ImageUtils.EXPLAINS_TYPE, new ArrayList<>(names));
        }
        start(context, view, intent);
    }

    private static void start(Context context, View view, Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = null;
        if (view != null) {
            // The animation grows from the tapped view's full bounds, measured from that view's
            // own top-left corner.
            options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
        }
        ContextCompat.startActivity(context, intent, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_image);
        vp_image_browser = (ViewPager) findViewById(R.id.vp_image_browser);
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_name = (TextView) findViewById(R.id.tv_name);

        images = getIntent().getStringArrayListExtra(ImageUtils.IMAGES_TYPE);
        names = getIntent().getStringArrayListExtra(ImageUtils.EXPLAINS_TYPE);
        String image = getIntent().getStringExtra(ImageUtils.IMAGE_TYPE);
        // A missing or empty list becomes a list holding only the single image, when one was
        // passed.
        if (images == null || images.isEmpty()) {
            images = new ArrayList<>();
            if (!StringUtils.isEmpty(image)) {
                images.add(image);
            }
        }
        // Finishing before the adapter is set means showPosition never runs on an empty list.
        if (images.isEmpty()) {
            finish();
            return;
        }

        vp_image_browser.setAdapter(new ImageBrowserAdapter(this, images));
        vp_image_browser.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // indexOf returns -1 when the starting image is absent or not in the list, and max turns
        // that into the first page. For example, images [a, b, c] with image b opens at index 1
        // and shows 2/3.
        int index = Math.max(0, images.indexOf(image));
        vp_image_browser.setCurrentItem(index);
        // Called directly so the counter and caption are set even when the pager stays on its
        // first page and reports no selection.
        showPosition(index);
    }

    void showPosition(int position) {
        tv_index.setText((position + 1) + "/" + images.size());
        // Captions are optional per page: a shorter caption list or an empty caption hides the
        // name view, so text from another page does not remain.
        if (names != null && position < names.size() && !StringUtils.isEmpty(names.get(position))) {
            tv_name.setText(names.get(position));
            tv_name.setVisibility(View.VISIBLE);
        } else {
            tv_name.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click that is not on the save button closes the browser.
        if (v.getId() == R.id.btn_save) {
            ImageUtils.downloadAndSaveImage(this, images.get(vp_image_browser.getCurrentItem()));
        } else {
            finish();
        }
    }
}
