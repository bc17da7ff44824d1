/*
 * Shows the pop-up ads passed in the launching intent as ViewPager pages, one image per ad.
 * Tapping an image opens AdWebActivity for url-type ads that have a link, then closes this screen.
 * The close button also finishes the screen. A missing or empty ad list finishes the activity at
 * once.
 */
package com.dm.asura.qcxdr.ui.ad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.qcxdr.ui.view.adapter.ViewPagerAdapter;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PopAdActivity extends MySwipeBackActivity {

    @BindView(R.id.vp_pager)
    ViewPager vp_pager;

    @BindView(R.id.iv_close)
    ImageView iv_close;


    private ViewPagerAdapter vpAdapter;

    private ArrayList<View> views = new ArrayList<>();

    List<AdModel> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_ad);
        // The sender must put an ArrayList of AdModel under "pops". A missing extra leaves list
        // null, and init then finishes.
        list = (ArrayList<AdModel>) getIntent().getSerializableExtra("pops");
        init();
    }

    void init() {
        // Binding must follow setContentView, which onCreate calls before init, because the bound
        // views are looked up in that layout.
        ButterKnife.bind(this);
        if (list != null && list.size() > 0) {
            // The adapter shares the views list, and the loop below fills it before the adapter is
            // attached to the pager.
            vpAdapter = new ViewPagerAdapter(views);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Every page shares these full-size params with 60 dp margins on the left and right.
            layoutParams.setMargins(DensityUtils.dp2px(this, 60.0F), 0, DensityUtils.dp2px(this, 60.0F), 0);
            for (int i = 0; i < list.size(); i++) {
                final AdModel model = list.get(i);
                // Ads without an image URL get no page. If no ad has one, the pager is attached
                // with zero pages.
                if (model != null && model.img_url != null) {
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance().displayImage(model.img_url, imageView, ImageOptions.getRectOptions());
                    imageView.setTag(model);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdModel model = (AdModel) v.getTag();
                            if (model != null) {
                                pushAdView(model);
                            }
                        }
                    });
                    // Each added ad overwrites the close button's visibility, so the last ad with
                    // an image decides: isOff values 1 then 0 leave the button visible.
                    if (model.isOff == 0) {
                        iv_close.setVisibility(View.VISIBLE);
                    } else {
                        iv_close.setVisibility(View.GONE);
                    }
                    views.add(imageView);
                }
            }
            vp_pager.setAdapter(vpAdapter);
        } else {
            finish();
        }
    }

    void pushAdView(AdModel model) {
        // Only url-type ads with a cli_url open a web page. The screen finishes after every tap
        // either way.
        if (model.openType != null && model.openType.equals(AdModel.OPENTYPE_URL) && model.cli_url != null) {
            Intent intent = new Intent(this, AdWebActivity.class);
            intent.putExtra("url", model.cli_url);
            startActivity(intent);
        }
        finish();
    }

    @OnClick(R.id.iv_close)
    void clickClose() {
        finish();
    }
}
