/*
 * Lists the locally stored BBS channels that may be chosen and returns the tapped one to the
 * calling activity. Channels are read from BBSChannelsDao once, in init. A channel is kept only if
 * its url is set and is not 10001 and its ready_state is 1. The same list feeds the adapter, so a
 * list position maps directly to a channel. The choice goes back as RESULT_OK with the channel in
 * the "model" extra.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.BBSChannelsDao;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.ui.bbs.edit.BBSEditTypeAdapter;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.StatusBarDefatulUtile;

import java.util.ArrayList;
import java.util.List;

public class AnswersEditTypeActivity extends MySwipeBackActivity {

    @BindView(R.id.lv_view)
    ListView lv_view;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;

    List<BBSChannels> list = new ArrayList<>();
    BBSEditTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bbs_edit_type);
        init();
    }

    void init() {
        // Binding must run before any of the views are used below.
        ButterKnife.bind(this);
        List<BBSChannels> local = BBSChannelsDao.findAll();
        if (local != null && local.size() > 0) {
            for (BBSChannels model : local) {
                // url must hold decimal digits here, since Integer.valueOf throws
                // NumberFormatException on any other text.
                if (model.url != null && Integer.valueOf(model.url) != 10001) {
                    if (model.ready_state == 1) {
                        list.add(model);
                    }
                }
            }
        }
        adapter = new BBSEditTypeAdapter(this, list);
        lv_view.setAdapter(adapter);
        lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BBSChannels model = list.get(position);
                if (model != null) {
                    Intent intent = new Intent();
                    intent.putExtra("model", model);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        StatusBarDefatulUtile.titleStyleForUnCanChangeStatusBarTextColor(this, iv_back, tv_title, null, null);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        // Finishing without setResult leaves the caller with the default cancelled result.
        finish();
    }
}
