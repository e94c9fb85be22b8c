/*
 * Quick-login page inside the login dialog: it lists saved accounts from a QuickLoginModel, tracks
 * which row is chosen, and starts a guest or user quick login through LoginController. The
 * constructor preselects the first account, init builds the agreement text and the "not checked"
 * dialog, and show inflates the layout and wires the close, back, list, enter-game and
 * other-account controls. The enter-game handler uses the noCheckDialog that init creates. The row
 * list, selectPosition and userId are shared state, kept in step by the row click, row delete and
 * post-login callbacks. Entering the game is gated by the stored "agreement_checkbox_selected"
 * flag.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmera.gameplus.adapter.QuickLoginAdapter;
import com.galmera.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

public class QuickLoginView extends LoginView {

    private final String TAG = "QuickLoginView";
    private ListView quickLoginLv;
    private QuickLoginModel quickLoginModel;
    private QuickLoginAdapter adapter;
    /**
     * Index into quickLoginModel.getQuickArray() of the highlighted row, mirrored into the adapter
     * through setSelectPosition; it starts at 0 to match the constructor's preselection.
     */
    private int selectPosition = 0;
    /**
     * Id of the chosen account: the user id when it is non-empty, otherwise the guest id. It stays
     * null when the list was empty at construction, which the enter-game guard catches.
     */
    private String userId;
    private CommonDialog noCheckDialog;
    /**
     * True when the selected entry has a non-empty guest id; it is recomputed from the selected
     * row before each login.
     */
    private boolean isGuest = false;
    private AgreementDialog agreementDialog;
    private MySpannableString agreementSpan;//隐私政策文字拼接

    /**
     * Passed to doQuickLogin; the enter-game handler treats a non-empty userId in callBack as an
     * account to drop from the saved list.
     */
    public interface QuickLoginCallback{
        void callBack(String userId);
    }

    public QuickLoginView(QuickLoginModel quickLoginModel) {
        this.quickLoginModel = quickLoginModel;
        //默认选中首个账号
        if (quickLoginModel.getQuickArray().size() > 0) {
            // Same id rule used for row clicks and deletes: the user id wins, and the guest id is
            // the fallback. On an empty list nothing is set, so userId stays null and isGuest
            // stays false.
            userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getUserId()) ? quickLoginModel.getQuickArray().get(0).getGuestId() : quickLoginModel.getQuickArray().get(0).getUserId();
            // The guest flag depends only on the guest id, so an entry that has both ids is
            // treated as a guest.
            if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getGuestId())) {
                isGuest = false;
            } else {
                isGuest = true;
            }
        }
    }

    @Override
    public void init(Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);

        //协议用户须知
        agreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        // Tapping either phrase builds a new AgreementDialog with the matching content address and
        // title, replacing the one held in agreementDialog.
        agreementSpan.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_FIRST, "服务协议");
                agreementDialog.show();
            }
        });

        agreementSpan.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_SECOND, "隐私政策");
                agreementDialog.show();
            }
        });
        // Both clickable phrases get the same blue color.
        agreementSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_span_blue_text")), new String[]{"服务协议", "隐私政策"});

        //不勾选弹窗
        noCheckDialog = new CommonDialog.Builder(ctx)
                .setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(agreementSpan).setHighlightColor(0)
                .setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Confirming only stores the accepted flag; no login starts here, so the
                        // user has to tap enter-game again to proceed.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", true);
                    }
                }).setCancelStr(ResourceFinder.getString(ctx, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Refusing stores false explicitly and cancels the dialog, so the next
                        // enter-game tap shows this dialog again.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                }).isCustomAlertDialog(true)
                .create();
    }

    /**
     * Android back does nothing on this page; leaving goes through iv_close or iv_back.
     */
    @Override
    public void onClickAndroidBack() {

    }

    @Override
    public void show() {
        super.show();
        // The layout is shown anew on each show, so every listener and a new adapter are bound
        // again each time.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_quick_login"));
        //不加这句代码，无法编辑登录界面的输入框
        if (loginDialog.getWindow() != null) {
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        //iv_close
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        //iv_back
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });

        quickLoginLv = (ListView) loginDialog.findViewById(ResourceFinder.getId(ctx, "lv_quick_login_account"));
        // Row delete: it removes the account from local records, then removes the first list entry
        // with the same id and moves the selection. Example: with rows 0..2, deleting row 0 while
        // row 2 is selected makes selectPosition 1, so the same account stays highlighted.
        // Deleting the selected last row 2 leaves a list of size 2, so the selection falls back to
        // row 0.
        adapter = new QuickLoginAdapter(ctx, quickLoginModel, new DeleteQuickLoginCallback() {
            @Override
            public void onClick(int position) {
                String userId;//计划删除的账号id
                if(TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId())){
                    userId = quickLoginModel.getQuickArray().get(position).getGuestId();
                }else{
                    userId = quickLoginModel.getQuickArray().get(position).getUserId();
                }
                //删除本地记录的userID
                LoginController.getInstance().doQuickLoginRemove(userId);

                //删除UI上对应条目数据,并刷新UI
                for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
                    String saveUserId;
                    if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(i).getUserId())) {
                        saveUserId = quickLoginModel.getQuickArray().get(i).getGuestId();
                    } else {
                        saveUserId = quickLoginModel.getQuickArray().get(i).getUserId();
                    }
                    // Matching by id rather than by position removes only the first entry with
                    // that id.
                    if (saveUserId.equals(userId)) {
                        quickLoginModel.getQuickArray().remove(i);

                        // Deleting the selected row moves the selection to the row now at its
                        // place; deleting a row above it moves the selection up one with its account.
                        if (selectPosition == position) {
                            if (position < quickLoginModel.getQuickArray().size()) {
                                adapter.setSelectPosition(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (quickLoginModel.getQuickArray().size() >= 1) {//选中位置越界时，默认选中首个账号
                                    adapter.setSelectPosition(0);
                                    selectPosition = 0;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (selectPosition > position) {
                            selectPosition--;
                            adapter.setSelectPosition(selectPosition);
                        }
                        break;
                    }
                }
                // This refresh also covers the branch where the selection only shifted up and no
                // refresh was made inside the loop.
                adapter.notifyDataSetChanged();
            }
        });
        quickLoginLv.setAdapter(adapter);

        quickLoginLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap updates userId, the adapter highlight and selectPosition together,
                // keeping them in step for enter-game.
                userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId()) ? quickLoginModel.getQuickArray().get(position).getGuestId() : quickLoginModel.getQuickArray().get(position).getUserId();
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                selectPosition = position;
            }
        });

        //进入游戏
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_quick_login_enter_game")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The flag defaults to false, so until the agreement dialog is confirmed, every
                // tap shows noCheckDialog instead of logging in.
                boolean agreementSelected = SharedPreferencesUtil.getSharedPreferencesValue(ctx, "agreement_checkbox_selected", false);
                if (!agreementSelected) {
                    noCheckDialog.show();
                } else {
                    //userId为空或选中位置已无账号时
                    if (TextUtils.isEmpty(userId) || selectPosition >= quickLoginModel.getQuickArray().size()) {
                        ToastUtil.showMessage(ctx,"没有选择账号");
                    } else {
                        // The guest flag comes from the entry at selectPosition and not from the
                        // userId field, which row deletes do not update.
                        if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getGuestId())) {
                            isGuest = false;
                        } else {
                            isGuest = true;
                        }
                        if(isGuest){
                            Log.debug(TAG, "guest quick login");
                            // The guest path passes no account id; only this view and the context
                            // go to the controller.
                            LoginController.getInstance().doQuickGuestLogin(QuickLoginView.this, ctx);
                        }else{
                            Log.debug(TAG, "user quick login");
                            // userId is refreshed from the selected row, so the login uses the
                            // highlighted account even after deletes moved the selection.
                            userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getUserId()) ? quickLoginModel.getQuickArray().get(selectPosition).getGuestId() : quickLoginModel.getQuickArray().get(selectPosition).getUserId();
                            LoginController.getInstance().doQuickLogin(QuickLoginView.this, ctx, userId, isGuest, new QuickLoginCallback() {
                                @Override
                                public void callBack(String userId) {
                                    // A non-empty id removes the account from local records and
                                    // then removes the row at selectPosition, by position and not
                                    // by searching for the id. The selection is adjusted as a
                                    // delete does: with 3 rows and row 2 selected, the list drops
                                    // to 2 rows and the selection moves to 0.
                                    if(!TextUtils.isEmpty(userId)){
                                        //删除本地记录的userID
                                        LoginController.getInstance().doQuickLoginRemove(userId);
                                        quickLoginModel.getQuickArray().remove(selectPosition);
                                        if (selectPosition < quickLoginModel.getQuickArray().size()) {
                                            adapter.setSelectPosition(selectPosition);
                                        } else {
                                            if (quickLoginModel.getQuickArray().size() >= 1) {//及时修改selectPosition为0
                                                adapter.setSelectPosition(0);
                                                selectPosition = 0;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        //切换账号（跳转其他登录）
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_other_account_login")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Leaves quick login for the other login options.
                LoginController.getInstance().doQuickLoginOther();
            }
        });

    }

    @Override
    public String getPageName() {
        // Fixed name for this page, returned to callers of getPageName.
        return "快速登录首页";
    }

}
