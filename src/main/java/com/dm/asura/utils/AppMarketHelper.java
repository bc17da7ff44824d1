package com.dm.asura.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用市场配置和服务
 */

public class AppMarketHelper {

    public final String qihooMarket;
    public final String tencentMarket;
    public final String xiaomiMarket;
    public final String wandoujiaMarket;
    public final String goapkMarket;

    public AppMarketHelper() {
        qihooMarket = "com.qihoo.appstore";// 奇虎360应用市场
        tencentMarket = "com.tencent.android.qqdownloader";// 腾讯应用市场
        xiaomiMarket = "com.xiaomi.market";
        wandoujiaMarket = "com.wandoujia.phoenix2"; // 豌豆荚
        goapkMarket = "cn.goapk.market"; // go市场

    }

    /**
     * 查看是否安装对应应用市场
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isMarketInstalled(Context context, String packageName) {
        // Flag 0 asks only for basic package info. Names are copied into a list, skipping empty
        // ones, so the final check is an exact, case-sensitive match against installed package
        // names.
        List<PackageInfo> pinfo = context.getPackageManager()
                .getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String name = pinfo.get(i).packageName;
                if (!StringUtils.isEmpty(name)) {
                    packageNames.add(name);
                }
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * 开启对应市场页面
     *
     * @param packageName
     * @param marketId
     * @param context
     */
    public static void openMarket(String packageName, String marketId, Context context) {
        try {
            // A null or empty packageName does nothing. With a marketId, setPackage limits the
            // intent to that one app, so if it is absent, startActivity throws and the catch below
            // only prints the trace.
            if (!StringUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!StringUtils.isEmpty(marketId)) {
                    intent.setPackage(marketId);
                }
                // NEW_TASK lets the start work from a non-Activity context such as the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getMarketPackages(Context context) {
        // 通过查询应用市场的Activty;
        final String packageNames[] = {"com.xiaomi.market", "com.qihoo.appstore", "com.wandoujia.phoenix2", "com.tencent.android.qqdownloader"};

        ArrayList<String> sourceList = new ArrayList<String>(Arrays.asList(packageNames));

        ArrayList<String> marketPackages = new ArrayList<String>();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_MARKET);

            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (list != null && list.size() != 0) {
                final int endcount = list.size();

                for (int i = 0; i < endcount; i++) {
                    // Starting empty means a failure reading activityInfo leaves a value that the
                    // isEmpty check below skips.
                    String packageName = "";

                    try {
                        packageName = list.get(i).activityInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!StringUtils.isEmpty(packageName)) {
                        marketPackages.add(packageName);
                    }
                }


                // The fallback list is merged only when the query returned at least one activity;
                // otherwise the result is empty. Example: if only com.xiaomi.market answers,
                // removeAll leaves the other three fixed names, which are appended after it,
                // giving four entries with the found store first.
                sourceList.removeAll(marketPackages);

                marketPackages.addAll(sourceList);
            }
        }

        return marketPackages;
    }
}
