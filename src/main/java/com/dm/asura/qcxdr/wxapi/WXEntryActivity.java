package com.dm.asura.qcxdr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens to answer the app's requests. A sign-in answer goes back to LoginActivity
 * as the local broadcast Action_WX_Login, with the code when the user agreed and without it
 * otherwise; then this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first launch and a relaunch (onNewIntent) go through the same handling.
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns this one and not the first.
        setIntent(intent);
        handle(intent);
    }

    void handle(Intent intent) {
        BaseApplication app = (BaseApplication) getApplication();
        // With no WeChat handle, or an intent the SDK doesn't take, the screen closes at once
        // instead of staying open and empty.
        if (app.wxApi == null || !app.wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other answers, such as share results, send no broadcast but still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            Intent intent = new Intent("com.chehexun.action.Action_WX_Login");
            // Only an agreed answer to this app's own request carries the code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK
                    && getString(R.string.wx_req_state).equals(authResp.state)) {
                // Receivers tell success from failure by whether the "code" extra is present.
                intent.putExtra("code", authResp.code);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
