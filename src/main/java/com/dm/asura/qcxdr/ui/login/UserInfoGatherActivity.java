/*
 * Collects a display name, phone number, verification code and sex after a third-party login,
 * pre-filling the name and avatar from the provider profile JSON passed in the Intent. Typing a
 * valid phone number enables the code button, and getCode asks the server to send a code; on
 * success a 60-second countdown drives the button label. save validates the fields, adds them to
 * the request parameters the caller passed in and submits them through checkUser. On success the
 * server's user JSON is sent as a local broadcast and the screen closes. userJson, requestParams
 * and countDownTimer are shared between these steps.
 */
package com.dm.asura.qcxdr.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.KeyboardHeightWatcher;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方登录获取用户名 手机号 验证码
 */

public class UserInfoGatherActivity extends MySwipeBackActivity {
    /**
     * Holds the provider profile from the Intent at first; save's success handler replaces it with
     * the server's reply, and that reply is what onGatherSuccess broadcasts.
     */
    String userJson ;
    JSONObject userInfo  ;


	public static final String TAG = "UserInfoGatherActivity";
 	@BindView(R.id.iv_back)ImageView iv_back ;
 	@BindView(R.id.iv_head)CircleImage iv_head  ;
 	@BindView(R.id.et_name)EditText et_name  ;
 	@BindView(R.id.et_tel)EditText et_tel  ;
 	@BindView(R.id.et_code)EditText et_code  ;
 	@BindView(R.id.tv_save)TextView tv_save  ;
 	@BindView(R.id.tv_get_code)TextView tv_get_code  ;
 	@BindView(R.id.tv_sex)TextView tv_sex  ;
 	/**
 	 * Views inside the sex dialog, reassigned each time showDialog inflates a fresh layout.
 	 */
 	TextView boyView , girlView , tv_cancle ;
 	@BindView(R.id.s_bg)ScrollView s_bg  ;
 	View decorView ;
 	InputMethodManager inputMethodManager ;
 	CodeCountDown countDownTimer = null ;
 	/**
 	 * Login type from the Intent; init uses it to pick which JSON keys hold the avatar and name.
 	 */
 	String lType = null ;
 	AlertDialog sexDialog  = null ;
 	/**
 	 * Caller-supplied parameters that save extends in place, so the caller's extra keys travel
 	 * with the save request.
 	 */
 	RequestParams requestParams ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_userinfo_gather);
        userJson = getIntent().getStringExtra("user");
        // Null when the extra is absent, in which case save creates an empty RequestParams.
        requestParams = (RequestParams)getIntent().getSerializableExtra("parames");
        lType = getIntent().getStringExtra("lType");
        inputMethodManager        = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        decorView = getWindow().peekDecorView();
        init();
    }

    void init(){
    	// Must run before any @BindView field is used, since those fields stay null until binding.
    	ButterKnife.bind(this);
        // This if governs only the try statement; the listeners set up after it are installed even
        // without the extras.
        if(userJson != null && lType != null)
        try {
            userInfo = new JSONObject(userJson);
            if(userInfo != null){
            	String headPortrait = null ;
            	String username = null ;
            	// Weibo uses avatar_large and name, QQ uses figureurl_qq_2 and nickname, and any
            	// other lType falls through to headimgurl and nickname. A missing key makes
            	// getString throw, which skips the rest of the block, leaving name and avatar
            	// unset.
            	if(lType.equals(LoginActivity.LTYPE_WEIBO)){
            		headPortrait = userInfo.getString("avatar_large");
            		username = userInfo.getString("name");
            	}else if(lType.equals(LoginActivity.LTYPE_QQ)){
            		headPortrait = userInfo.getString("figureurl_qq_2");
            		username = userInfo.getString("nickname");
            	}else{
            		headPortrait = userInfo.getString("headimgurl");
            		username = userInfo.getString("nickname");
            	}
            	if(!StringUtils.isEmpty(username)){
            		et_name.setText(username);
            	}
            	if(!StringUtils.isEmpty(headPortrait)){
            		ImageLoader.getInstance().displayImage(headPortrait, iv_head, ImageOptions.getAvatarOptions());
            	}else if(!StringUtils.isEmpty(null)){
            		ImageLoader.getInstance().displayImage(null, iv_head, ImageOptions.getAvatarOptions());
            	}
                  
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" for the log call.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        // The code button stays disabled until the phone field holds a number that
        // StringUtils.isPhoneNumber accepts.
        tv_get_code.setEnabled(false);
        // Only the phone watcher has an effect; InputWatcher's switch has no case for et_code.
        et_tel.addTextChangedListener(new InputWatcher( et_tel ));
        et_code.addTextChangedListener(new InputWatcher( et_code ));
        et_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// hasFocus is not checked, so the keyboard request is made on gaining and on
				// losing focus alike.
				inputMethodManager.showSoftInput(et_tel, 0);
			}
		});
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				inputMethodManager.showSoftInput(et_code, 0);
			}
		});
        // When the keyboard hides, all three fields lose focus, so the next tap is a real focus
        // change that fires the listeners above and brings the keyboard back.
        new KeyboardHeightWatcher( s_bg ).addListener( new KeyboardHeightWatcher.KeyboardListener(){

			@Override
			public void onKeyboardShown(int height) {
			}

			@Override
			public void onKeyboardHidden() {
				et_tel.clearFocus();
				et_code.clearFocus();
				et_name.clearFocus();
			}} );
    }


     @OnClick(R.id.tv_sex)void showDialog(){
    	// Hides the keyboard from both input fields so it does not sit over the full-screen
    	// dialog.
    	inputMethodManager.hideSoftInputFromWindow( et_code.getWindowToken(), 0 );
    	inputMethodManager.hideSoftInputFromWindow( et_tel.getWindowToken(), 0 ); 
	  	View view = LayoutInflater.from(UserInfoGatherActivity.this).inflate(R.layout.dialog_infogather_sex , null) ;
	  	// A new dialog is built on every tap; the field keeps only the latest one for
	  	// dismissSexDialog.
	  	sexDialog = new AlertDialog.Builder( this , R.style.dialog_infogather_sex ).create();	  	
	  	sexDialog.getWindow().setType( 1000 ) ;
	  	sexDialog.getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION ) ;
	  	sexDialog.setCanceledOnTouchOutside( true );;     	
	  	sexDialog.show();
	  	// The inflated layout replaces the dialog's default content after show(), and
	  	// setLayout(-1, -1) makes it MATCH_PARENT both ways, so v_empty covers the area around the
	  	// choices and tapping it dismisses.
	  	sexDialog.getWindow().setContentView( view );
	  	sexDialog.getWindow().setLayout(-1, -1);	  	
	  	boyView = (TextView)view.findViewById(R.id.tv_boy);
	  	girlView = (TextView)view.findViewById(R.id.tv_girl);
	  	tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
	  	view.findViewById(R.id.v_empty).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				dismissSexDialog();		 
			}
		} );	  	  
	  	boyView.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The picked option's own label becomes tv_sex's text, which save later compares
				// with lb_boy.
				tv_sex.setText( boyView.getText().toString() );
				dismissSexDialog();
			}
		} );
	  	girlView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sex.setText( girlView.getText().toString() );
				dismissSexDialog();			
			}
		} );	  	  	
	  	tv_cancle.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) { 	
				dismissSexDialog();
			}
		} );
        
    }

   /**
    * The null check covers a dismiss call before any dialog has been created.
    */
   void dismissSexDialog(){
  	 if(sexDialog != null)
  	 sexDialog.dismiss();
   }
	
    /**
     * Sends whatever is in the phone field. The button is enabled only while that text passes
     * isPhoneNumber.
     */
    @OnClick(R.id.tv_get_code) void getCode(){
    	RequestParams params = new RequestParams(); 
        params.put("mobile", et_tel.getText().toString());
        params.put("sType", "get");         
        // The loading dialog is keyed by TAG, and showSendCodeSuccess and showSendCodeError
        // dismiss it by that key.
        DialogUtils.showLoadingDialog(TAG, mContext, null, false);
        ApiRequest.getInstance(mContext).checkCode( params , new JsonApiResponseHandler(mContext) {
            @Override
            public void onSuccess(String response, JSONArray data) {
             
            }

            @Override
            public void onSuccess(String response, JSONObject data) {

                // The success toast and the countdown both depend on a non-null response string.
                if (response != null)
                {   
                    showSendCodeSuccess() ;
                    startCountDown();
                }
            }        

            @Override
            public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject data) {
                // The base handler runs first, then the send-error toast replaces the loading
                // dialog.
                super.onFailure(code, headers, throwable, data);
                showSendCodeError() ;

            }     
        })  ;
    }   
    
    /**
     * Turns the code button into a seconds counter. Integer division truncates:
     * millisUntilFinished 45300 gives 45300 / 1000 = 45, shown as "45" followed by lb_second.
     */
    class CodeCountDown extends CountDownTimer{
		public CodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()  {			
			// Once the wait ends the button is usable again, now labelled lb_again_code.
			tv_get_code.setEnabled(true);
			tv_get_code.setText( getString(R.string.lb_again_code) );
			tv_get_code.setTextColor( getResources().getColor( R.color.c21) );
            tv_get_code.setBackground( getResources().getDrawable( R.drawable.bg_userinfo_getcode_default ));
		    
		}

		@Override
		public void onTick(long millisUntilFinished) {
		 	// Re-disabling on every tick undoes, within a second, any re-enable from InputWatcher
		 	// when the phone text changes mid-countdown.
		 	tv_get_code.setEnabled(false);
		 	tv_get_code.setText( String.valueOf( millisUntilFinished / 1000 ) + getString(R.string.lb_second));
			tv_get_code.setTextColor( Color.WHITE );
            tv_get_code.setBackground( getResources().getDrawable( R.drawable.bg_userinfo_getcode_default ));
		}
		
    }

    void startCountDown(){
    	// Sixty seconds in total, ticking once per second; a new timer object is created for each
    	// successful send.
    	countDownTimer = new CodeCountDown( 60000 , 1000);
    	countDownTimer.start();
    }
    
    void cancelCountDown(){
    	if( countDownTimer  != null)
    		countDownTimer.cancel();
    }
    
    class InputWatcher implements TextWatcher{
    	EditText editText ;
    
    	public InputWatcher( EditText etd ) {
    		editText = etd ;
		}
 	 	@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Dispatches on the watched field's id; et_code has no case, so its edits change
			// nothing here.
			switch( editText.getId() ){
			case R.id.et_tel:
				// A number passing isPhoneNumber enables and recolours the button; any other text
				// disables it again.
				if( StringUtils.isPhoneNumber( et_tel.getText().toString() ) ){
					tv_get_code.setEnabled(true);
		            tv_get_code.setBackground( getResources().getDrawable( R.drawable.bg_userinfo_getcode_default ));
					tv_get_code.setTextColor( getResources().getColor( R.color.c21) );
					// Moving focus to the code field fires its focus listener, which asks for the
					// keyboard.
					et_code.requestFocus();
				}else{
					tv_get_code.setTextColor( getResources().getColor( R.color.c12) );
					tv_get_code.setEnabled(false);
		            tv_get_code.setBackground( getResources().getDrawable( R.drawable.bg_userinfo_getcode_default ));
				}
				break ;
			}
			
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
    }
    

    void showSendCodeError(){
    	DialogUtils.dismissLoadingDialog(TAG);
    	DialogUtils.showToastLow(UserInfoGatherActivity.this, getString(R.string.lb_send_code_error));
    }
    
    void showSendCodeSuccess(){
    	DialogUtils.dismissLoadingDialog(TAG);    	
    	DialogUtils.showToastLow(UserInfoGatherActivity.this, getString(R.string.lb_send_code_succce));
    }

    @OnClick(R.id.tv_save) void save(){
    	// Checks run in order name, phone, code; the first failure shows its toast and stops
    	// without any request.
    	if(et_name.getText().length() == 0 ){
    		DialogUtils.showToastLow( mContext , getString(R.string.lb_input_username) );  
    		return ;
    	}
    	if( StringUtils.isPhoneNumber( et_tel.getText().toString() ) == false ){
    		DialogUtils.showToastLow( mContext , getString(R.string.lb_input_enable_tel) );
    		return ;
    	}
    	if( et_code.getText().length() == 0 ){
    		DialogUtils.showToastLow( mContext , getString(R.string.lb_input_code) );
    		return ;
    	} 
    	// Extras passed in by the caller are kept; the code, mobile, name, sex and "bType" are added
    	// on top. The caller's keys were add()ed, which put() does not overwrite, so same-named keys
    	// are removed first.
    	if(requestParams == null)
    		requestParams = new RequestParams();
        requestParams.put("vcode", et_code.getText().toString() );
    	// Removing first leaves exactly one value for bType and uName, whatever the caller had put
    	// in.
    	requestParams.remove("bType");
    	requestParams.put("bType", "save");
    	requestParams.remove("uName");
    	requestParams.put("uName", et_name.getText().toString());
    	requestParams.put("mobile", et_tel.getText().toString());
    	// Only an exact match with the lb_boy label gives "M". Anything else, including tv_sex's
    	// text before a choice is made, gives "F".
    	String sex = tv_sex.getText().toString().equals( getString(R.string.lb_boy) ) ? "M" : "F" ;
    	requestParams.put("sex", sex);
        DialogUtils.showLoadingDialog(TAG, mContext, null, false);
        ApiRequest.getInstance(mContext).checkUser( requestParams , (AsyncHttpResponseHandler) new JsonApiResponseHandler(mContext) {
 
            @Override
            public void onSuccess(String response, JSONArray data) {
 
            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                // A null data object leaves the loading dialog up and the screen open.
                if (data != null)
                {      
                	userJson = data.toString() ;
                	onGatherSuccess();
                }

            }
            @Override
            public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject data) {
                super.onFailure(code, headers, throwable, data);
                // A non-empty "message" from the server is shown as is. A missing key makes
                // getString throw, and a null body or an empty message also falls back to the
                // generic failure toast.
                if(data != null){
                 	try {
        					String message = data.getString("message");
        					if(StringUtils.isEmpty( message ) == false){
        						DialogUtils.dismissLoadingDialog(TAG);
        						DialogUtils.showToastLow(mContext, message  );
        					}else{
        						showGatherFailure() ;
        					}
        			} catch (Exception e) {
        					showGatherFailure() ;
        			} 
                }else{
                	showGatherFailure() ;
                }
            }
        })  ; 
    }

    void onGatherSuccess(){
    	DialogUtils.dismissLoadingDialog(TAG);
    	DialogUtils.showToastLow( mContext , getString(R.string.lb_gatherinfo_success) );
    	// A local broadcast reaches only receivers registered in this app, carrying the server's
    	// user JSON under "user"; finish() then closes this screen.
    	Intent intent = new Intent("com.chehexun.action.ACTION_USERINFO_GATHER_SUCCESS");
    	intent.putExtra( "user", userJson );
    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    	finish();
    	
    }

    void showGatherFailure(){
    	DialogUtils.dismissLoadingDialog(TAG);
    	DialogUtils.showToastLow(  mContext , getString(R.string.lb_gatherinfo_fail) );	
    }
    
    /**
     * Leaving by the back icon closes the screen without saving or broadcasting.
     */
    @OnClick(R.id.iv_back) void clickBack(){
    	finish();
    }
}
