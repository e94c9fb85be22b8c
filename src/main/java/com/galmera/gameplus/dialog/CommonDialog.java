/*
 * Builds generic message dialogs with an optional title, remind and advice lines, two description
 * lines, confirm and cancel buttons and a close icon. Callers either chain Builder setters and
 * call create, or use the createDlg helpers, which wrap the Builder and make the dialog
 * non-cancelable. showDlg also shows the dialog, using the custom layout. create picks one of two
 * layouts, fills only the views whose text is set and hides the rest. It may also replace
 * pageName, which getPageName returns so that BaseDialog tracks the dialog under that name.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 统一的弹窗.
 */
public class CommonDialog extends BaseDialog {
    /**
     * Starts as the runtime class name and may be overwritten by Builder.create. That happens
     * before show, which is when BaseDialog first reads it through getPageName.
     */
    protected String pageName = this.getClass().getSimpleName();

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches never dismiss the dialog. With the key listener from create and
        // setCancelable(false) in createDlg, the buttons and the close icon are by default the
        // only ways out.
        setCanceledOnTouchOutside(false);
    }

    /**
     * All three overloads share this shape. The first button's label and listener are always
     * passed on, but the second button is added only when _btn2Str is non-null and non-empty.
     * Otherwise the cancel button and its placeholder stay hidden. This overload uses the default
     * layout and hides the close icon.
     */
    public static CommonDialog createDlg(
        Context _context, String _text,
        CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
        CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
        CommonDialog.OnClickListener _closeListener) {
        CommonDialog dlg = null;
        Builder builder = new Builder(_context)
            .setDescribe1(_text)
            .setConfirmOnClickListener(_btn1Listener)
            .setConfirmStr(_btn1Str)
            .setCloseKeyListener(_closeListener);
        if (_btn2Str != null && _btn2Str.length() > 0) {
            builder = builder
                .setCancelOnClickListener(_btn2Listener)
                .setCancelStr(_btn2Str);
        }

        dlg = builder.create();
        // Makes the dialog non-cancelable at the Dialog level, on top of the back-key listener
        // installed in create.
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * Same as above, but this one chooses the layout: true selects gl_dialog_common2, which skips
     * the title, remind, advice and ad views.
     */
    public static CommonDialog createDlg(
            Context _context, String _text,
            CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
            CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
            CommonDialog.OnClickListener _closeListener, boolean customAlertDialog) {
        CommonDialog dlg;
        Builder builder = new Builder(_context)
                .setDescribe1(_text)
                .setConfirmOnClickListener(_btn1Listener)
                .setConfirmStr(_btn1Str)
                .setCloseKeyListener(_closeListener)
                .isCustomAlertDialog(customAlertDialog);
        if (_btn2Str != null && _btn2Str.length() > 0) {
            builder = builder
                    .setCancelOnClickListener(_btn2Listener)
                    .setCancelStr(_btn2Str);
        }

        dlg = builder.create();
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * Also controls the close icon. When it is shown, tapping it calls _closeListener with a null
     * view and then cancels the dialog.
     */
    public static CommonDialog createDlg(
            Context _context, String _text,
            CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
            CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
            CommonDialog.OnClickListener _closeListener, boolean customAlertDialog, boolean showClose) {
        CommonDialog dlg;
        Builder builder = new Builder(_context)
                .setDescribe1(_text)
                .setConfirmOnClickListener(_btn1Listener)
                .setConfirmStr(_btn1Str)
                .setCloseKeyListener(_closeListener)
                .isCustomAlertDialog(customAlertDialog)
                .showCloseBtn(showClose);
        if (_btn2Str != null && _btn2Str.length() > 0) {
            builder = builder
                    .setCancelOnClickListener(_btn2Listener)
                    .setCancelStr(_btn2Str);
        }

        dlg = builder.create();
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * Always uses the custom layout with no close icon, and shows the dialog at once.
     */
    public static void showDlg(Context _context, String _text,
    CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
    CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
    CommonDialog.OnClickListener _closeListener) {
        CommonDialog dlg = createDlg(_context,_text,_btn1Listener,_btn1Str,_btn2Listener,_btn2Str,_closeListener,true);
        if (dlg != null) {
            dlg.show();
        }
    }

    /**
     * Collects texts, listeners and flags without touching any view until create. Setters may
     * therefore be called in any order, and each call overwrites the previous value.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String describe1;
        private String describe2;
        private String remind;
        private String confirmStr;
        private String cancelStr;
        private String advice;
        /**
         * With a null confirm listener, the confirm button gets no click handler, so tapping it
         * does not close the dialog. A null cancel listener still leaves the cancel button closing
         * the dialog.
         */
        private OnClickListener confirmOnClickListener = null;
        private OnClickListener cancelOnClickListener = null;
        private OnClickListener closelOnClickListener = null;
        private boolean showDaoyuAd = false ;
        private boolean customAlertDialog = false;//使用自定义弹窗布局
        private boolean showClose = false;//是否显示关闭按钮
        private SpannableString describeSpan1;
        private SpannableString describeSpan2;
        private SpannableString remindSpan;
        /**
         * -1 means no color was set, so describe2's default highlight color is kept.
         */
        private int highLightColor = -1;
        /**
         * When this is null, create installs a key listener that swallows the back key.
         */
        private OnKeyListener backKeyOnClickListener = null;

        public Builder(Context context) {
            this.context = context;
        }



        /**
         * Create the custom dialog
         */
        public CommonDialog create() {
            // Each call creates a new dialog with the gl_app_theme_light style. One Builder can
            // therefore produce several dialogs, and they share its listeners.
            final CommonDialog commonDialog = new CommonDialog(context, ResourceFinder.getStyleId(context,"gl_app_theme_light"));
            // With the custom layout, only the buttons, close icon and descriptions are filled.
            // Title, remind, advice and the ad image are handled only in the default layout.
            if(customAlertDialog){
                commonDialog.setContentView(ResourceFinder.getLayoutId(this.context,"gl_dialog_common2"));
            }else{
                commonDialog.setContentView(ResourceFinder.getLayoutId(this.context,"gl_dialog_common"));
                TextView titleTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(this.context,"tv_dialog_title"));
                TextView remindTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(this.context,"tv_dialog_remind"));
                TextView adviceTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(this.context,"tv_dialog_advice"));

                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setText(title);
                    // Compares the title with the gl_bind_succ string to name the tracked page.
                    // Later assignments in this method win over this one.
                    if(title.equals(ResourceFinder.getString(this.context,"gl_bind_succ"))){
                        commonDialog.pageName = "帐号绑定成功结果页";
                    }
                    titleTv.setVisibility(View.VISIBLE);
                }
                if( TextUtils.isEmpty(remind) && TextUtils.isEmpty(remindSpan)){
                    remindTv.setVisibility(View.GONE);
                }else{
                    // The plain string wins over the span. With an empty remind string and a span
                    // set, the span is shown; with both set, only the string is shown.
                    if(TextUtils.isEmpty(remind)){
                        remindTv.setText(remindSpan);
                    }else{
                        remindTv.setText(remind);
                    }
                }
                if(TextUtils.isEmpty(advice)){
                    adviceTv.setVisibility(View.GONE);
                }else{
                    adviceTv.setText(advice);
                    adviceTv.setVisibility(View.VISIBLE);
                }
                ImageView daoyuAdIv = (ImageView) commonDialog.findViewById(ResourceFinder.getId(this.context,"iv_dialog_ad"));
                // This runs after the title check. A dialog with both the bind-success title and
                // the ad flag is therefore tracked under the ad page name.
                if (showDaoyuAd) {
                    commonDialog.pageName = "叨鱼下载页面";
                    daoyuAdIv.setVisibility(View.VISIBLE);
                } else {
                    daoyuAdIv.setVisibility(View.GONE);
                }
            }
            TextView confirmTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(this.context,"tv_dialog_confirm"));
            TextView cancelTv = (TextView) commonDialog.findViewById(ResourceFinder.getId(this.context,"tv_dialog_cancel"));

            View cancelPlaceHolder = commonDialog.findViewById(ResourceFinder.getId(this.context,"view_dialog_cancel_placeholder"));
            ImageView closeIv = (ImageView) commonDialog.findViewById(ResourceFinder.getId(this.context,"iv_close"));
            // The close handler below is always attached, but it can only be tapped when showClose
            // made the icon visible.
            if(showClose){
                closeIv.setVisibility(View.VISIBLE);
            }else {
                closeIv.setVisibility(View.GONE);
            }
            closeIv.setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    if(closelOnClickListener!=null){
                        // The listener gets a null view. It runs before cancel, so the dialog is
                        // still showing during the callback.
                        closelOnClickListener.onClick(commonDialog, null);
                    }
                    commonDialog.cancel();
                }
            });

            // A null or empty label hides the confirm button entirely, whatever listener was set.
            if (TextUtils.isEmpty(confirmStr)) {
                confirmTv.setVisibility(View.GONE);
            } else {
                confirmTv.setText(confirmStr);
                if (confirmOnClickListener != null) {
                    confirmTv.setOnClickListener(new NoFastClickListener() {
                        @Override
                        public void onNoFastClick(View v) {
                            // The caller's listener runs first and then the dialog cancels itself,
                            // so listeners do not need to dismiss it.
                            confirmOnClickListener.onClick(commonDialog,v);
                            commonDialog.cancel();
                        }
                    });
                }
                confirmTv.setVisibility(View.VISIBLE);
            }

            // The placeholder is hidden and shown together with the cancel button, so it takes no
            // space when only the confirm button is present.
            if (TextUtils.isEmpty(cancelStr)) {
                cancelTv.setVisibility(View.GONE);
                cancelPlaceHolder.setVisibility(View.GONE);
            } else {
                cancelTv.setText(cancelStr);
                if (cancelOnClickListener != null) {
                    cancelTv.setOnClickListener(new NoFastClickListener() {
                        @Override
                        public void onNoFastClick(View v) {
                            cancelOnClickListener.onClick(commonDialog,v);
                            commonDialog.cancel();
                        }
                    });
                } else {
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.cancel();
                        }
                    });
                }
                cancelTv.setVisibility(View.VISIBLE);
                cancelPlaceHolder.setVisibility(View.VISIBLE);
            }

            // These views are kept as Builder fields, so a second create call repoints them at the
            // newest dialog's views.
            describe1Tv = commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_des_1"));
            describe2Tv = commonDialog.findViewById(ResourceFinder.getId(context, "tv_dialog_des_2"));
            // Link movement makes clickable spans in the second description respond to taps; the
            // highlight color below styles them.
            describe2Tv.setMovementMethod(LinkMovementMethod.getInstance());
            if (highLightColor != -1) {
                describe2Tv.setHighlightColor(highLightColor);
            }
            // Same precedence as remind: a non-empty string beats the span, and the view is hidden
            // only when both are empty.
            if (TextUtils.isEmpty(describe1) && TextUtils.isEmpty(describeSpan1)) {//都为空隐藏
                describe1Tv.setVisibility(View.GONE);
            } else {
                if(TextUtils.isEmpty(describe1)){
                    describe1Tv.setText(describeSpan1);
                }else{
                    describe1Tv.setText(describe1);
                }
                describe1Tv.setVisibility(View.VISIBLE);
                // This is the last of the name checks, so text equal to gl_read_agreement
                // overrides both earlier page names.
                if(describe1Tv.getText().equals(ResourceFinder.getString(this.context,"gl_read_agreement"))){
                    commonDialog.pageName = "用户服务协议确认页";
                }
            }

            if (TextUtils.isEmpty(describe2) && TextUtils.isEmpty(describeSpan2)) {//都为空隐藏
                describe2Tv.setVisibility(View.GONE);
            } else {
                if(TextUtils.isEmpty(describe2)){
                    describe2Tv.setText(describeSpan2);
                }else{
                    describe2Tv.setText(describe2);
                }
                describe2Tv.setVisibility(View.VISIBLE);
            }

            // The default listener returns true only for the back key, which consumes it. It
            // returns false for every other key, so those are handled normally.
            if (backKeyOnClickListener == null) {
                commonDialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                // A custom listener replaces that rule entirely and alone decides whether the back
                // key closes the dialog.
                commonDialog.setOnKeyListener(backKeyOnClickListener);
            }
            return commonDialog;
        }

        private TextView describe1Tv;
        private TextView describe2Tv;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setCloseKeyListener(CommonDialog.OnClickListener onKeyListener) {
            this.closelOnClickListener = onKeyListener;
            return this;
        }
        /**
         * Replaces the default back-key blocking in create; passing null keeps the blocking.
         */
        public Builder setBackKeyListener(OnKeyListener onKeyListener) {
            this.backKeyOnClickListener = onKeyListener;
            return this;
        }

        public Builder setDescribe1(String describe1) {
            this.describe1 = describe1;
            return this;
        }

        public Builder setDescribe2(String describe2) {
            this.describe2 = describe2;
            return this;
        }

        public Builder setHighlightColor(int color) {
            this.highLightColor = color;
            return this;
        }

        /**
         * Used only when the string describe1 is empty, since the plain string takes precedence in
         * create.
         */
        public Builder setDescribe1(SpannableString spannableString) {
            describeSpan1 = spannableString;
            return this;
        }

        public Builder setDescribe2(SpannableString spannableString) {
            this.describeSpan2 = spannableString;
            return this;
        }
        public Builder setRemind(String remind) {
            this.remind = remind;
            return this;
        }

        /**
         * Used only when the plain remind string is empty.
         */
        public Builder setRemind(SpannableString precautions) {
            this.remindSpan = precautions;
            return this;
        }

        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }


        /**
         * Set the confirm button listener
         */
        public Builder setConfirmOnClickListener(CommonDialog.OnClickListener onClickListener) {
            this.confirmOnClickListener = onClickListener;
            return this;
        }

        /**
         * Set the cancel button listener
         */
        public Builder setCancelOnClickListener(CommonDialog.OnClickListener onClickListener) {
            this.cancelOnClickListener = onClickListener;
            return this;
        }

        public Builder setAdvice(String advice) {
            this.advice =advice;
            return this;
        }

        /**
         * Turns on the ad image and renames the tracked page; it only has an effect with the
         * default layout.
         */
        public Builder showDaoyuAd() {
            this.showDaoyuAd =true;
            return this;
        }

    public Builder isCustomAlertDialog(boolean customAlertDialog) {
        this.customAlertDialog = customAlertDialog;
        return this;
    }

        public Builder showCloseBtn(boolean showClose) {
            this.showClose = showClose;
            return this;
        }


    }
    /**
     * Listener for the dialog's buttons. It gets the dialog and the tapped view, which is null for
     * the close icon.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, View view);
    }

    /**
     * Returns the name that Builder.create may have replaced, so tracking in BaseDialog follows
     * the dialog's content.
     */
    @Override
    public String getPageName() {
        return pageName;
    }
}
