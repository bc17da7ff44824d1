/*
 * Carries a push payload parsed from JSON with Gson: business_type and tips_msg as plain values,
 * and pids as a list of groups whose own pids lists hold id strings. Counting and lookup both walk
 * every group and add up or scan its inner list, skipping groups whose list is null.
 * isAskPushMessage changes those inner lists and then hands this same object to the application,
 * so the stored copy shows the removal.
 */
package com.dm.asura.qcxdr.model.push;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class PushMessageModel implements Serializable {

    public static final String business_type_ask = "ask";

    public String business_type;
    public String tips_msg;
    public int badge;

    /**
     * Holds the total id count only after setMessageNum runs; until then it keeps whatever the
     * JSON gave, or 0. For groups with 2 and 3 ids it becomes 5, the same value pushCount returns
     * without storing it.
     */
    public int messageNum;

    public List<PushMessagePidsModel> pids;

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getTips_msg() {
        return tips_msg;
    }

    public void setTips_msg(String tips_msg) {
        this.tips_msg = tips_msg;
    }

    public List<PushMessagePidsModel> getPids() {
        return pids;
    }

    public void setPids(List<PushMessagePidsModel> pids) {
        this.pids = pids;
    }

    public void setMessageNum() {
        int num = 0;
        if (this.pids != null) {
            for (PushMessagePidsModel pidsModel : this.pids) {
                if (pidsModel.pids != null) {
                    num += pidsModel.pids.size();
                }
            }
        }
        this.messageNum = num;
    }


    /**
     * Returns true if any group held pid. In each such group only the first equal entry is
     * removed, since break leaves just the inner loop and the search goes on in later groups. When
     * the guard passes, the model is saved on the application even if nothing matched; a null
     * application, empty pid or empty pids list returns false and saves nothing.
     */
    public boolean isAskPushMessage(String pid, BaseApplication globalApplication) {
        boolean isOpPush = false;
        if (globalApplication != null && this.pids != null && this.pids.size() > 0 && !StringUtils.isEmpty(pid)) {
            for (PushMessagePidsModel pushMessagePidsModel : pids) {
                if (pushMessagePidsModel.pids != null && pushMessagePidsModel.pids.size() > 0) {
                    for (String pids : pushMessagePidsModel.pids) {
                        if (pids.equals(pid)) {
                            pushMessagePidsModel.pids.remove(pids);
                            isOpPush = true;
                            break;
                        }
                    }
                }
            }
            globalApplication.setPushMessage(this);
        }
        return isOpPush;
    }

    public int pushCount() {
        int pushCount = 0;
        if (this.pids != null && this.pids.size() > 0) {
            for (PushMessagePidsModel pushMessagePidsModel : pids) {
                if (pushMessagePidsModel.pids != null) {
                    pushCount += pushMessagePidsModel.pids.size();
                }
            }
        }
        return pushCount;

    }

    public static PushMessageModel fromJson(String json) {
        return new Gson().fromJson(json, PushMessageModel.class);
    }
}
