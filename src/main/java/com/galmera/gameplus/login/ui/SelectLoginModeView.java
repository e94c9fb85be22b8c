/*
 * Builds the start page of the login dialog, where the user picks account, guest or third-party
 * login. init prepares the agreement text with two clickable phrases and a reminder dialog. show
 * loads the layout, binds its views and wires the buttons. Each login button first checks the
 * agreement checkbox and shows the reminder dialog instead of logging in when it is unchecked. The
 * checkbox state is kept in shared preferences under the key "agreement_checkbox_selected", which
 * the checkbox listener and both dialog buttons write and show reads back. init must run before
 * show, because show uses agreementSpan and the click handlers use noCheckDialog.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeiXinLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

public class SelectLoginModeView extends LoginView {

    private TextView accountLoginTv;

    private TextView guestLoginTv;

    private TextView otherLoginTv;
    private View otherLoginView;
    private ImageView otherLoginLeftIv;
    private ImageView otherLoginRightIv;
    /**
     * Container of the third-party entries. It is either shown directly by showFunc or revealed
     * with an animation when otherLoginView is tapped.
     */
    private View selectOtherLoginView;

    private TextView qqLoginTv;

    private TextView weiboLoginTv;

    private TextView wechatLoginTv;

    private TextView daoyuLoginTv;

    /**
     * Built once in init and used in two places: the reminder dialog's second description and the
     * page's agreement TextView.
     */
    private MySpannableString agreementSpan;

    private CheckBox agreementCb;

    /**
     * Replaced by a new dialog each time a phrase is tapped, so the field only holds the most
     * recently opened one.
     */
    private AgreementDialog agreementDialog;

    /**
     * Created once in init and shown by any login button while the checkbox is unchecked.
     */
    private CommonDialog noCheckDialog;
    private ImageView iv_logo;

    private View leftLineView;

    private View rightLineView;

    private View centerLineView;

    /**
     * The four animations are loaded again from resources on every show call, so each show starts
     * with new Animation objects.
     */
    private Animation otherLoginLeftAnim;

    private Animation otherLoginRightAnim;

    private Animation otherLoginTextAnim;
    private Animation showLoginModeAnim;

    @Override
    public void init(final Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);
        agreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        // Each registered phrase becomes a tap target that opens an AgreementDialog with its own
        // content URL and title. Both phrases must appear in the gl_agreement text to be
        // clickable.
        agreementSpan.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_FIRST, "服务协议");
                agreementDialog.show();
            }
        });
        agreementSpan.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_SECOND, "隐私政策");
                agreementDialog.show();
            }
        });

        int colorBlue = ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_span_blue_text"));
        // Colors both clickable phrases with the same blue resource, so the links stand out from
        // the rest of the agreement text.
        agreementSpan.setTextStyle(colorBlue, new String[]{"服务协议", "隐私政策"});

        noCheckDialog = new CommonDialog.Builder(ctx)
                .setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(agreementSpan)
                .setHighlightColor(0)
                .setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Confirm stores true and ticks the box. Once show has attached the
                        // checkbox listener, setChecked also makes it write the same key.
                        // agreementCb is only assigned in show, which is fine because this dialog
                        // is only opened from handlers that show installs.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                })
                .setCancelStr(ResourceFinder.getString(ctx, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Refusing stores false, closes the dialog and leaves the checkbox as it
                        // was, so the user stays blocked from logging in.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();
    }


    @Override
    public void show() {
        super.show();
        // The findViewById calls below search for ids from this layout, so the layout has to be
        // shown first.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_select_login_mode"));
        iv_logo = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_logo"));
        ImageLoader.showImage(ctx,iv_logo,Config.BRAND_LOGO,true);

        accountLoginTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_account"));
        guestLoginTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_guest"));
        otherLoginTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_other"));
        agreementCb = loginDialog.findViewById(ResourceFinder.getId(ctx, "cb_login_agreement"));
        otherLoginLeftAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_left"));
        otherLoginRightAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_right"));
        otherLoginTextAnim = AnimationUtils.loadAnimation(ctx,
                ResourceFinder.getAnimId(ctx, "gl_select_login_mode_text_scale"));
        showLoginModeAnim = AnimationUtils.loadAnimation(ctx,
                ResourceFinder.getAnimId(ctx, "gl_show_select_login_mode"));
        otherLoginLeftIv = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_left"));
        otherLoginRightIv = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_right"));
        selectOtherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_select_other_login"));
        otherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_other_login"));

        TextView tvVersion = loginDialog.findViewById(ResourceFinder.getId(ctx, "gl_version"));
        // The version label gets a fixed literal string, not a value read at run time.
        tvVersion.setText("V6.5.0.1");


        // Only holds until showFunc runs near the end of show, which sets this view to VISIBLE or
        // INVISIBLE in every branch.
        selectOtherLoginView.setVisibility(View.GONE);
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        accountLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    // The account path passes an empty string to doClickSmsLogin.
                    LoginController.getInstance().doClickSmsLogin("");
                }
            }
        });
        guestLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    LoginController.getInstance().doClickGuestLogin(SelectLoginModeView.this, ctx);

                }
            }
        });
        otherLoginView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Disables the trigger so the reveal runs only once. Nothing in this class enables
                // it again.
                otherLoginView.setEnabled(false);
                otherLoginLeftIv.startAnimation(otherLoginLeftAnim);
                otherLoginRightIv.startAnimation(otherLoginRightAnim);
                otherLoginTv.startAnimation(otherLoginTextAnim);
                selectOtherLoginView.setVisibility(View.VISIBLE);
                // The revealed container stays disabled until the posted Runnable runs.
                selectOtherLoginView.setEnabled(false);
                // A Handler on the main looper runs the re-enable on the UI thread 1000 ms after
                // the tap.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectOtherLoginView.setEnabled(true);
                    }
                }, 1000);

                selectOtherLoginView.startAnimation(showLoginModeAnim);

            }
        });
        qqLoginTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_qq"));
        weiboLoginTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_weibo"));
        wechatLoginTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_wechat"));
        daoyuLoginTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_daoyu"));


        leftLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_left_line"));
        rightLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_right_line"));
        centerLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_center_line"));
        qqLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    // QQ login goes through the static getIntance accessor, while the other three
                    // third-party handlers build a new login object on every tap.
                    QQLogin qqLogin = QQLogin.getIntance(ctx, LoginController.getInstance());
                    qqLogin.login();
                }
            }
        });
        weiboLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    WeiboLogin weiBoLogin = new WeiboLogin(ctx, LoginController.getInstance());
                    weiBoLogin.startLogin();
                }

            }
        });
        wechatLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    WeiXinLogin weixinLogin = new WeiXinLogin(ctx, LoginController.getInstance());
                    weixinLogin.login();
                }

            }
        });
        // Looks up the same id that was already stored in daoyuLoginTv and attaches the listener
        // to that view.
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_daoyu")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    DaoyuLogin daoyuLogin = new DaoyuLogin(ctx, LoginController.getInstance());
                    daoyuLogin.startLogin();
                }
            }
        });

        // Runs only after every view field above is assigned, because showFunc and setLineVisibile
        // change visibility on all of them.
        showFunc();

        TextView tvAgreement = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement"));
        tvAgreement.setText(agreementSpan);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉textview点击高亮效果
        tvAgreement.setHighlightColor(0);

        // Defaults to true when nothing is stored yet, so on first use the box starts checked.
        boolean agreementValue = SharedPreferencesUtil.getSharedPreferencesValue(ctx, "agreement_checkbox_selected", true);
        // The saved state is restored before the listener is attached, so restoring it does not
        // write the same value back.
        agreementCb.setChecked(agreementValue);
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", isChecked);
            }
        });
    }

    /**
     * Decides how third-party entries are presented. With DISPLAY_THRIDACCOUNT on and at least one
     * provider enabled, the container shows at once and the trigger is hidden. With it off, the
     * trigger shows and the container stays invisible until tapped. With no provider enabled, both
     * are invisible whatever the flag says. Disabled entries are set to GONE, so they take no
     * layout space.
     */
    private void showFunc() {
        if (Config.DISPLAY_THRIDACCOUNT) {
            if (Config.WEIBO_ENABLE || Config.WEIXIN_ENABLE || Config.DAOYU_ENABLE || Config.QQ_ENABLE) {
                //展示其他方式展示图标
                selectOtherLoginView.setVisibility(View.VISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            } else {
                //设置不显示
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (Config.WEIBO_ENABLE || Config.WEIXIN_ENABLE || Config.DAOYU_ENABLE || Config.QQ_ENABLE) {
                //展示其他方式展示图标
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.VISIBLE);
            } else {
                //设置不显示
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            }
        }

        // The guest entry follows GUEST_ENABLE alone and does not depend on the third-party flags
        // above.
        if (Config.GUEST_ENABLE) {
            guestLoginTv.setVisibility(View.VISIBLE);
        } else {
            guestLoginTv.setVisibility(View.GONE);
        }

        if (Config.DAOYU_ENABLE) {
            daoyuLoginTv.setVisibility(View.VISIBLE);
        } else {
            daoyuLoginTv.setVisibility(View.GONE);
        }

        if (Config.WEIBO_ENABLE) {
            weiboLoginTv.setVisibility(View.VISIBLE);
        } else {
            weiboLoginTv.setVisibility(View.GONE);
        }

        if (Config.WEIXIN_ENABLE) {
            wechatLoginTv.setVisibility(View.VISIBLE);
        } else {
            wechatLoginTv.setVisibility(View.GONE);
        }

        if (Config.QQ_ENABLE) {
            qqLoginTv.setVisibility(View.VISIBLE);
        } else {
            qqLoginTv.setVisibility(View.GONE);
        }

        //判断分割线的显示
        setLineVisibile();


    }

    /**
     * Starts with all three dividers GONE. The five checks below are mutually exclusive: one needs
     * all four providers, and each of the others needs exactly one specific provider off. So at
     * most one of them applies. With two or fewer providers, or with only QQ off among three, no
     * divider is shown.
     */
    private void setLineVisibile() {

        leftLineView.setVisibility(View.GONE);
        rightLineView.setVisibility(View.GONE);
        centerLineView.setVisibility(View.GONE);

        // All four providers give three entries with three gaps, so every divider is visible.
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.DAOYU_ENABLE && Config.QQ_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.VISIBLE);
        }

        // Example: with DAOYU off, the right and center dividers show and the left one stays GONE.
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.QQ_ENABLE && !Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.GONE);
            rightLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.VISIBLE);
        }
        if (Config.WEIXIN_ENABLE && !Config.WEIBO_ENABLE && Config.QQ_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.GONE);
            centerLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
        }
        if (!Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.QQ_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.GONE);
        }
        // With only QQ off, the center divider is hidden and the left and right ones show.
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && !Config.QQ_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.GONE);
            rightLineView.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public String getPageName() {
        // Returns a fixed Chinese title for this page, used wherever getPageName is read.
        return "登录首页";
    }


    @Override
    public void onClickAndroidBack() {

    }
}
