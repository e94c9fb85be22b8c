/*
 * Shows a payment page in a WebViewGsk and reports how it ended. onCreate locks the current
 * orientation, reads the OrderModel from the launching Intent, and signs its plain string. It then
 * encrypts the encoded string with Config.RANDOM_KEY and loads the pay URL with cipher, token and
 * sign. The page calls back through the "gameplus" JavaScript bridge: webLoadSuccess sets the flag
 * a 3-second timeout checks, closeWindow ends the activity with a page-supplied code, and goBack
 * steps back in history. The bridge's closeWindow, the timeout, the back-key dialog and
 * onCloseWindow all go through finish(int, String), which notifies the static event listener on
 * the UI thread before finishing.
 */
package com.galmera.gameplus.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velrizo.sdk.GHomeWXPayHandler;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.security.DESUtil;
import com.drarevio.api.GskWebApi;
import com.drarevio.ui.WebViewGsk;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends Activity {

	private WebViewGsk mWebView;

	/**
	 * Set from the page through webLoadSuccess and read by the timeout task scheduled in onCreate;
	 * while it stays false, that task closes the activity.
	 */
	private boolean isWebLoadSuccess = false;

	/**
	 * Created in onCreate and cancelled in onDestroy, which discards the pending load check if it
	 * has not run yet.
	 */
	private Timer timer;
	
	private static final String TAG = "PayActivity";
	
    /** Progrss Bar **/
	private ProgressDialog mProgressBar;

    /**
     * Reached from page script through the "gameplus" bridge. It only records success, so it must
     * arrive within the 3000 ms window set in onCreate to keep the activity open.
     */
    @SuppressWarnings("unused")
	@JavascriptInterface
   	public void webLoadSuccess() {
    	Log.e("renqin","webLoadSuccess");
       	isWebLoadSuccess = true;
   	}

    /**
     * Page-side exit: code and orderId are passed unchanged to the listener via finish(int,
     * String). That method moves the work onto the UI thread, since bridge calls arrive on a
     * WebView background thread.
     */
    @SuppressWarnings("unused")
	@JavascriptInterface
	public void closeWindow(int code,String orderId) {
		com.galmera.gameplus.utils.log.Log.debug(TAG, "web calling: closeWindow, code=" + code + ", orderId=" + orderId);
		finish(code, orderId);
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void goBack(){
		// WebView methods must run on the UI thread, so the history step is posted there; with no
		// history, nothing happens.
		runOnUiThread(new Runnable() {
			public void run() {
				if(mWebView.canGoBack()){
					com.galmera.gameplus.utils.log.Log.debug(TAG, "WebView goBack");
					mWebView.goBack();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If GskWebApi's flag is still set when this activity resumes, it is cleared and an
		// ERR_USER_CANCEL message goes through a new GskWebApi.wxHandler, so the resume is
		// reported as a user cancel. Clearing first keeps a later resume from reporting again.
		if(GskWebApi.isWxPayClicked){
			GskWebApi.isWxPayClicked = false;
			com.galmera.gameplus.utils.log.Log.debug("GHomeWXPayHandler", "wechat onResume double open weixin button cacel");
			GskWebApi.wxHandler wxHandle = new GskWebApi.wxHandler();
			Message msg = new Message();
			msg.what = BaseResp.ErrCode.ERR_USER_CANCEL;
			wxHandle.sendMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.galmera.gameplus.utils.log.Log.debug(TAG, "PayActivity onCreate start");
		super.onCreate(savedInstanceState);
		
		// Paired with GHomeWXPayHandler's destroy call in onDestroy.
		GHomeWXPayHandler.getInstance().handle();


		// The orientation at launch is kept: portrait locks portrait, and any other value,
		// including undefined, locks landscape. The same test later sets the order's flag to 0 or
		// 1.
		int tempOrientation = this.getResources().getConfiguration().orientation;
		setRequestedOrientation(tempOrientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// initUI must run before loadUrl because it creates mWebView. It also calls
		// requestWindowFeature, which Android only accepts before content is added.
		initUI();


		Intent intent = getIntent();
		// The launcher must supply this extra; without it orderData is null and the next line
		// throws.
		OrderModel orderData = (OrderModel)intent.getSerializableExtra("orderData");

		orderData.setOrientation(tempOrientation == Configuration.ORIENTATION_PORTRAIT ? 0:1);

		// The signature covers the unencoded getString form, while the cipher is built from
		// getEncodeString, so the two differ in key set and encoding.
		String sign = SignUtil.sign(orderData.getString());
		
		String desData = "";
		// If encryption throws, the stack trace is printed and desData stays empty, so the page is
		// still loaded, with an empty cipher parameter.
		try{
			desData = DESUtil.des3encrypt(orderData.getEncodeString(), Config.RANDOM_KEY);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only the cipher goes through EncoderUtil.encode; Config.TOKEN and sign are appended as
		// they are.
		String url = RequestConstant.getPayWeb() + "?cipher=" + EncoderUtil.encode(desData) + "&token=" + (Config.TOKEN) + "&sign=" + sign;

		mWebView.loadUrl(url);
			
		// Runs on the Timer's own thread 3000 ms after scheduling. If the page has not called
		// webLoadSuccess by then, a message is shown and the activity ends with code -1 and no
		// order id.
		TimerTask task = new TimerTask() {
			@Override 
	        public void run() { 
	        	if(!isWebLoadSuccess){
					ToastUtil.showMessage(PayActivity.this, "网络开小差了，请稍后再试。");
					PayActivity.this.finish(-1, null);
				}
	        }
	    };
		    
		timer = new Timer();
	    timer.schedule(task, 3000); 
	}

	/**
	 * 添加User Interface
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initUI(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		WebViewGsk.setGalmeRaVersion("6.5.0.1");

		mWebView = new WebViewGsk(this);
		WebViewGsk.setLoadingEnable(false);

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(true);
		webSetting.setJavaScriptEnabled(true);
		
		// Exposes the @JavascriptInterface methods webLoadSuccess, closeWindow and goBack to page
		// scripts as window.gameplus.
		mWebView.addJavascriptInterface(this, "gameplus");
		
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
		mWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);
		// Downloads are not fetched in place; the URL is handed to a VIEW intent in the APP_MARKET
		// category.
		mWebView.setDownloadListener(new DownloadListener() {
		    public void onDownloadStart(String url, String userAgent,  
		                                String contentDisposition, String mimetype,  
		                                long contentLength) { 
		        Intent intent = new Intent("android.intent.action.VIEW");  
		        intent.addCategory("android.intent.category.APP_MARKET"); 
		        intent.setData(Uri.parse(url));  
		        PayActivity.this.startActivity(intent);
		    }  
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

		addContentView(mWebView, params);
		addProgressbar();
	}
	
	/**
	 * 加入Progress Bar
	 */
	protected void addProgressbar() {
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setMessage("加载中, 请稍候...");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. A confirm dialog appears only when mWebView is null or
		// doBackKeyClick returns false, and confirming ends the activity with code 0.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mWebView==null || !mWebView.doBackKeyClick()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setMessage("是否结束支付返回游戏？")
		        .setCancelable(false)
		        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	PayActivity.this.finish(0, null);
		            }
		        })
		        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		            }
		        })
		        ;				
		    	AlertDialog alert = builder.create();
		    	alert.show();	
			}
	    	return true;
		}else
			return super.onKeyDown(keyCode, event);
	}
	/** Webview Client **/
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 自定义的页面
		    mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
		}
		
		/**
		 * Every URL is handled here and true is returned. http and https load in the same WebView;
		 * other schemes go to an ACTION_VIEW intent. For "sms:123?body=a%20b", the split gives
		 * "sms:123" and "a%20b", producing ACTION_SENDTO to sms:123 with sms_body "a b".
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri query_string = Uri.parse(url);
			String query_scheme = query_string.getScheme();
			if(!url.startsWith("http:") && !url.startsWith("https:")){
				// A failed startActivity, or a null scheme from a URL that has none, throws inside
				// this block and is caught, leaving the current page shown.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, query_string);
					String[] body = url.split("\\?body=");
					
					if (query_scheme.equalsIgnoreCase("sms") && body.length > 1) {
						intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(body[0]));
						intent.putExtra("sms_body", URLDecoder.decode(body[1]));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					view.getContext().startActivity(intent);
				} catch (Exception ex) {
					
				}
				
			}else{
				view.loadUrl(url);		
			}
			
			return true;
		}
	}

	/** WebChrome Client **/
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onCloseWindow(WebView window) {
			com.galmera.gameplus.utils.log.Log.debug(TAG, "PayActivity onCloseWindow");
			PayActivity.this.finish(0,null);
		}

		@Override
        public boolean onJsConfirm(WebView view, String url,
                                   String message, final JsResult result) {
			
            // Every path (OK, cancel button or dismissing the dialog) resolves the JsResult, so
            // the page's confirm() never stays pending. Returning true replaces the default
            // dialog.
            new AlertDialog.Builder(view.getContext())
            	.setTitle("请确认")
				.setMessage(message)
                .setPositiveButton("确定", 
                	new AlertDialog.OnClickListener() {
                	    public void onClick(DialogInterface dialog, int which) {
                	    	result.confirm();
                	}
				}).setNeutralButton("取消", 
                	new AlertDialog.OnClickListener() {
                	    public void onClick(DialogInterface dialog, int which) {
                	    	result.cancel();
                	}
				}).setOnCancelListener(
                	new DialogInterface.OnCancelListener() {     
					public void onCancel(DialogInterface dialog) {                                                  
						result.cancel();
					}
				})
             .show();
                    
            return true;                                
        }
        
        @Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
        	// Alerts become toasts, and result.cancel releases the script at once instead of
        	// waiting for a tap.
        	if (message != null) {
				ToastUtil.showMessage(PayActivity.this, message);
        	}
			result.cancel();
			return true;
		}
		
	}
	
    /**
     * Receives the exit code and order id from finish(int, String). Within this activity, that is
     * -1 for the load timeout, 0 for back-key confirm or window close, and the page's own values
     * from closeWindow.
     */
    public interface ExitPayActivityEvent {
		public void onEvent(int code,String orderId);
	}
	
	/**
	 * Static, so it is shared by every instance and stays set after an activity is destroyed; when
	 * null, exits are not reported.
	 */
	public static ExitPayActivityEvent event = null;
		
    @Override
    protected void onDestroy() {
        com.galmera.gameplus.utils.log.Log.debug(TAG, "PayActivity onDestroy");
        GHomeWXPayHandler.getInstance().destroy();
        // timer and mProgressBar are both created during onCreate, so these calls rely on onCreate
        // having reached initUI and the timer setup.
        timer.cancel();
        mProgressBar.dismiss();
        super.onDestroy();
    }
	  
	public void finish(final int code,final String orderId) {
		// Posted to the UI thread because callers include the JavaScript bridge and the Timer
		// thread; the listener is notified before Activity.finish runs.
		runOnUiThread(new Runnable() {
			public void run() {
				if (event != null) {
					event.onEvent(code,orderId);
				}
				com.galmera.gameplus.utils.log.Log.debug(TAG, "PayActivity finish");
				PayActivity.this.finish();
			}
		});
		
	}
	
	
}
