/*
 * Shows a fixed layout and closes on back.
 */
package com.dm.asura.qcxdr.ui.my;

import android.os.Bundle;
import android.view.View;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;

/**
 * 用户协议
 */
public class HelperActivity extends MySwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_helper);
        // The back icon only finishes this activity.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
