package com.dm.asura.qcxdr.ui.bbs.edit;

import android.app.Activity;

import com.dm.asura.qcxdr.model.BBSChannels;

import java.util.List;

/**
 * Channel rows of the question editor's channel picker; the same rows as the forum category
 * picker.
 */
public class BBSEditTypeAdapter extends BBSChannelAdapter {

    /**
     * Adds no behaviour: rows, views and clicks all come from BBSChannelAdapter.
     */
    public BBSEditTypeAdapter(Activity activity, List<BBSChannels> list) {
        super(activity, list);
    }
}
