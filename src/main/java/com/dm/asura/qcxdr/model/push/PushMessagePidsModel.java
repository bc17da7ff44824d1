/*
 * One push group: its type, the raw comma-separated ids string, and that string split into pids by
 * the two-argument constructor.
 */
package com.dm.asura.qcxdr.model.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One push group: its type ("quiz", "reply" or "follow") and the pids it lists.
 */
public class PushMessagePidsModel implements Serializable {

    public String type;
    public String ids;
    public List<String> pids;

    public PushMessagePidsModel() {
    }

    public PushMessagePidsModel(String type, String ids) {
        this.type = type;
        this.ids = ids;
        this.pids = new ArrayList<>();
        if (ids != null) {
            // Each part is trimmed and blank parts are dropped; for example, " 12, ,34" gives pids
            // 12 and 34. A null ids string leaves pids empty.
            for (String id : ids.split(",")) {
                String pid = id.trim();
                if (pid.length() > 0) {
                    pids.add(pid);
                }
            }
        }
    }
}
