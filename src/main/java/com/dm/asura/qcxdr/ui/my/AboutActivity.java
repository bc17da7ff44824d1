/*
 * Shows the app's version under the layout's title, and the back icon closes the screen.
 */
package com.dm.asura.qcxdr.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.SystemUtil;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends MySwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        String version = SystemUtil.getAppVersion(this);
        // With no version the label keeps whatever the layout sets; otherwise the version fills
        // the lb_current_version format string.
        if (version != null) {
            ((TextView) findViewById(R.id.tv_current_version)).setText(getString(R.string.lb_current_version, version));
        }
        // finish returns to the previous screen.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
