/*
 * Lists the categories from BBSChannelsDao and returns the tapped one to the caller. init keeps
 * only channels whose url is not 10001 and whose ready_state is 1, the same filter BBSEditActivity
 * uses to preset its category. A tap puts the BBSChannels under "model" in a RESULT_OK intent and
 * finishes. The back button finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.dm.asura.qcxdr.ui.bbs.edit;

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
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class BBSEditTypeActivity extends MySwipeBackActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back )
    ImageView iv_back;
    @BindView(R.id.lv_view)
    ListView lv_view;

    BBSChannelAdapter adapter;
    List<BBSChannels> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bbs_edit_type);
        init();
    }

    void init(){
        ButterKnife.bind(this);

        tv_title.setText(getString(R.string.lb_type));

        // A null or empty result leaves list empty, and the screen then shows no rows.
        List<BBSChannels> all = BBSChannelsDao.findAll();
        if(all!=null&&all.size()>0){
            for(BBSChannels bl:all){
                // Integer.valueOf needs a numeric url; a non-numeric url throws here.
                if(bl.url!=null&& Integer.valueOf(bl.url)!=10001&&bl.ready_state==1){
                    list.add(bl);
                }
            }
        }

        adapter = new BBSChannelAdapter(this ,list );
        lv_view.setAdapter(adapter);
        lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, because this ListView has no header view.
                BBSChannels model = list.get(position);
                if(model!=null){
                    Intent intent=new Intent();
                    intent.putExtra("model",model);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null,null);
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }
}
