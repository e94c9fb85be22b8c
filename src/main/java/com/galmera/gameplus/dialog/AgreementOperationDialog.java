/*
 * Shows agreement HTML with agree and disagree buttons and reports the choice to a listener.
 * Before show, the caller sets the content and title with setContentUrl and the listener with
 * setOperationListener. onCreate then wires the buttons and loads the markup into a WebView.
 * Agreeing stores true under agreement_checkbox_selected in shared preferences and then calls back
 * with true. Disagreeing calls back with false, and both then cancel the dialog. The back key is
 * swallowed, and the close icon cancels without any callback.
 */
package com.galmera.gameplus.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

public class AgreementOperationDialog extends BaseDialog {
    private String contentUrl;
    private String title;
    /**
     * Receives the user's choice. It is read inside both button handlers, so it must be set before
     * either button is tapped.
     */
    private AgreementOperationListener listenter;

    public AgreementOperationDialog(Context context, int theme) {
        super(context, theme);
    }
    public void setContentUrl(String content, String title) {
        this.contentUrl = content;
        this.title = title;
    }

    /**
     * Callback for the two buttons: true after agree, false after disagree.
     */
    public interface AgreementOperationListener{
        void onOperateCallback(boolean agreeOrNot);
    }

    public void setOperationListener( AgreementOperationListener listener) {
        this.listenter = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(),"gl_dialog_agreement_action"));
        WebView webView = findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));
        TextView tvTitle = findViewById(ResourceFinder.getId(getContext(), "tv_title"));
        TextView btAgree = findViewById(ResourceFinder.getId(getContext(), "bt_agree"));
        TextView btDisagree = findViewById(ResourceFinder.getId(getContext(), "bt_disagree"));;

        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 //点击同意，记录已同意协议
                    SharedPreferencesUtil.setSharedPreferences(getContext(), "agreement_checkbox_selected", true);
                    // The preference is written before the callback, so a listener that reads
                    // agreement_checkbox_selected already sees true.
                    listenter.onOperateCallback(true);
                   cancel();
            }
        });
        btDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   listenter.onOperateCallback(false);
                    cancel();
            }
        });

        // The listener hears nothing when the dialog is closed this way; only the page-end
        // tracking in BaseDialog.cancel runs.
        findViewById(ResourceFinder.getId(getContext(), "iv_close")).setOnClickListener(new NoFastClickListener() {//点击关闭退出当前界面
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // The content string is rendered as inline HTML with no base URL. The client set next only
        // logs load timings.
        webView.loadDataWithBaseURL(null, contentUrl, "text/html","UTF-8",null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("AgreeOperaDialog", "onPageStarted： "+System.currentTimeMillis());
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("AgreeOperaDialog", "onPageFinished： "+System.currentTimeMillis());
            }
        });
        Log.e("AgreementDialog", System.currentTimeMillis()+", title: "+ title+"contentUrl: "+contentUrl);
        tvTitle.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. Together with setCanceledOnTouchOutside(false),
        // this leaves the two buttons and the close icon as the only ways to end the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){//禁止退出
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        super.show();
    }
    @Override
    public String getPageName() {
        return "用户服务内页";
    }
}
