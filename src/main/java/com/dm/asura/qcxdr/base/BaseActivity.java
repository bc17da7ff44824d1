/*
 * Base activity that, in onCreate, stores itself as mContext and the application, cast to
 * BaseApplication, as mApp for subclasses.
 */
package com.dm.asura.qcxdr.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {
    protected Context mContext;
    protected BaseApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = (BaseApplication) getApplication();
    }
}
