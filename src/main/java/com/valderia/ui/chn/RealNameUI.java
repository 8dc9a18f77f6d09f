/*
 * Runs the real-name identity check. showRealNameView resets polling and asks RealNameUIManager
 * for the account's status, and the listener in queryRealname turns each status into one of three
 * dialogs, a UIListener callback, or a delayed re-query. While the status stays Verifying, a
 * main-looper Handler re-posts QUERY_REAL_NAME with growing delays from INTER_TIME_VALUES. A
 * lifecycle callback clears those pending messages when the hosting activity is destroyed. The
 * three dialog fields hold the latest dialog of each kind, so button handlers and later results
 * can dismiss it.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.info.TapTapBindMobile;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.AppUtils;
import com.valderia.ui.utils.TimeUtils;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKAccountType;
import com.ellelor.core.SimpleselectSDKEvents;
import com.ellelor.sdk.customer.SimpleselectSDKCustomerManager;
import com.ellelor.sdk.gameterm.TermManager;

import java.util.HashMap;
import java.util.Map;

public class RealNameUI extends BaseViewHolder {
    private static final String TAG = "RealNameUI";
    /**
     * Message code handled by mHandler; each delivery triggers a silent queryRealname(false).
     */
    private static final int QUERY_REAL_NAME = 1;
    /**
     * Passed to OnViewShowListener.onShow when the identity-input dialog is shown.
     */
    public static final int VIEW_REAL_NAME_AUTH = 1;
    private Handler mHandler;
    /**
     * Each field is overwritten every time its show method runs, so dismiss() only reaches the
     * most recently created dialog of that kind.
     */
    AlertDialog alertDialog_realname_auth;
    AlertDialog alertDialog_realname_limit_not_login;
    AlertDialog alertDialog_realname_retcange;
    public TextView tv_join_qq;
    /**
     * Delays in seconds between Verifying re-queries: 5 s, 30 s, 5 min, 30 min, then 1 h. Each
     * value is multiplied by 1000 for the handler, e.g. index 2 gives 300 * 1000 = 300000 ms.
     */
    private static final int[] INTER_TIME_VALUES = {5, 30, 300, 30 * 60, 60 * 60};
    /**
     * Index of the next delay in INTER_TIME_VALUES. It reaches 5 after five re-queries, which ends
     * polling until showRealNameView sets it back to 0.
     */
    private int currInterTimeIndex = 0;

    private OnViewShowListener mViewShowListener;

    private Activity mCurrActivity;

    /**
     * Agreement checkbox state: toggled by iv_read, preset by setReadState, and checked by the
     * confirm button. Nothing in this class resets it when a new input dialog is built.
     */
    boolean read = false;


    /**
     * Captures the hosting activity and hooks application-wide lifecycle events, so queued polling
     * can be dropped when that activity dies.
     */
    public RealNameUI(BaseView baseView) {
        super(baseView);
        mCurrActivity = baseView.getActivity();
        mCurrActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Callbacks arrive for every activity in the application, so only destruction of
                // the captured activity unregisters this callback and clears queued
                // QUERY_REAL_NAME messages.
                if (mCurrActivity == activity) {
                    mCurrActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });

    }


    /**
     * Entry point for the flow. It starts a fresh check with the loading indicator and restarts
     * the polling back-off from the first delay.
     */
    public void showRealNameView() {
        // 重置认证中轮询的间隔
        currInterTimeIndex = 0;

        // The handler is created once and reused on later calls. It is bound to the main looper,
        // so polled queries and the dialogs they open run on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == QUERY_REAL_NAME) {
                        queryRealname(false);
                    }
                }
            };
        }

        // Drops any poll still queued from an earlier run, so repeated calls don't run two polling
        // chains side by side.
        mHandler.removeMessages(QUERY_REAL_NAME);
        queryRealname(true);

    }


    /**
     * Requests the current status. result(status) handles each status of the check, and success()
     * handles the path that reports AddictionNormal. showLoading is true for user-started checks
     * and false for background polls.
     */
    void queryRealname(boolean showLoading) {

        RealNameUIManager.getInstance().queryRealnameInfo(baseView, showLoading, new RealNameUIManager.RealNameListener() {
            @Override
            public void result(RealNameUIManager.ResultRealName status) {
                switch (status) {
                    case NOT_REALNAME:
                        show_realname_auth();
                        break;
                    // Closes the input dialog if one exists, then shows the completion dialog. Its
                    // confirm button queries again, so the follow-up status decides what happens
                    // next.
                    case REALNAME_SUCC:
                        //实名认证成功
                        if (alertDialog_realname_auth != null) {
                            alertDialog_realname_auth.dismiss();
                        }
                        show_realname_retcange(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    case LIMIT_NOT_LOGIN:
                        show_realname_underage(RealNameUIManager.ResultRealName.LIMIT_NOT_LOGIN);
                        break;
                    case LIMIT_LOGIN:
                        show_realname_retcange(RealNameUIManager.ResultRealName.LIMIT_LOGIN);
                        break;
                    case SERVER_ERROR:
                        show_realname_retcange(RealNameUIManager.ResultRealName.SERVER_ERROR);
                        break;
                    // Shows the success variant of the limit dialog, whose button calls
                    // allowEntryGame.
                    case Normal:
                        //登陆成功
                        show_realname_underage(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    // No dialog is shown here; the UI listener gets an Addiction callback with an
                    // empty payload.
                    case LIMIT:
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.Addiction, "");
                        }

                        break;
                    case Verifying:
                        LogUtil.d(TAG, "实名认证中");
                        // Example: with the index at 4, a 3600000 ms re-query is posted and the
                        // index becomes 5, so the next Verifying result posts nothing. If
                        // queryRealname runs before showRealNameView, mHandler is null; no
                        // re-query is posted, but the index still advances.
                        if (currInterTimeIndex < INTER_TIME_VALUES.length) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(QUERY_REAL_NAME, INTER_TIME_VALUES[currInterTimeIndex] * 1000L);
                            }
                            currInterTimeIndex++;
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void success() {

                // With no current access token, neither the notice nor the AddictionNormal
                // callback happens.
                SimpleselectSDKAccessToken accessToken = SimpleselectSDKAccessToken.currentAccessToken();
                if (accessToken != null) {
                    // The new-account flag is saved per uid under a key like
                    // "accessTokenNewAccount_42" for uid 42. A uid once reported as new keeps
                    // counting as new even when later tokens no longer say so.
                    boolean isNewAccount = PreferencesUtil.getBoolean(getActivity(), "accessTokenNewAccount_" + accessToken.getUid(), false);
                    if (accessToken.isNew_account()) {
                        PreferencesUtil.putBoolean(getActivity(), "accessTokenNewAccount_" + accessToken.getUid(), true);
                        isNewAccount = true;
                    }
                    // The login notice is shown only if five things are true: the final
                    // distributor name contains a fixed substring (case ignored), no mobile
                    // account is linked, the account is new, mobile binding is enabled, and the
                    // show path equals a fixed label. Otherwise AddictionNormal is sent at once;
                    // in the notice case it is sent when the notice is dismissed.
                    if (SDKConfigManager.getInstance().getFinalDistributor(getActivity()).toLowerCase().contains("taptap")
                            && BaseView.getLinkAccount(SimpleselectSDKAccountType.Mobile) == null
                            && isNewAccount
                            && TapTapBindMobile.getInstance().isBind_mobile_enable()
                            && "实名后".equals(TapTapBindMobile.getInstance().getBind_mobile_show_path())) {
                        baseView.showLoginNotice(new SDKUIDismissListener() {
                            @Override
                            public void onDismiss(String data) {
                                if (baseView.uiListener != null) {
                                    baseView.uiListener.onCallBack(UIListener.CallBackType.AddictionNormal, "");
                                }
                            }
                        });
                    } else {
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.AddictionNormal, "");
                        }
                    }

                }

            }
        });

    }

    /**
     * Builds a new name and ID-number input dialog on each call. It also refreshes the public
     * tv_join_qq reference to this dialog's view.
     */
    public void show_realname_auth() {

        View root = View.inflate(getActivity(), R.layout.uicore_realname_auth, null);

        EditText et_name = root.findViewById(R.id.et_name);
        EditText et_idnum = root.findViewById(R.id.et_idnum);
        TextView tv_user = root.findViewById(R.id.tv_user);
        TextView tv_privacy = root.findViewById(R.id.tv_privacy);
        tv_join_qq = root.findViewById(R.id.tv_join_qq);
        Button btn_confirm_realName = root.findViewById(R.id.btn_confirm_realName);
        ImageView iv_read = root.findViewById(R.id.iv_read);

        LinearLayout ll_root = root.findViewById(R.id.ll_root);
        // Tapping the dialog background hides the soft keyboard.
        ll_root.setOnClickListener(v -> ViewUtil.hideKeyboard(baseView.getActivity()));
        // ViewUtil.readProtocol receives the current state and the two drawables, and its return
        // value becomes the new read state.
        iv_read.setOnClickListener(v -> read = ViewUtil.readProtocol(read, iv_read, R.drawable.v2_weixuanzhong, R.drawable.v2_xuanzhong));
        btn_confirm_realName.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                ViewUtil.hideKeyboard(baseView.getActivity());
                // Only the agreement box is checked here. The name and ID text go to the manager
                // as entered, including empty strings.
                if (!read) {
                    baseView.showToastViewWithView("请勾选用户协议");
                    return;
                }
                RealNameUIManager.getInstance().realnameAuthentication(baseView, et_name.getText().toString(), et_idnum.getText().toString(), new RealNameUIManager.CoolingTime() {
                    @Override
                    public void time(int time) {
                        // When the manager reports a cooling time, the confirm button runs a
                        // countdown from that value with its label text.
                        TimeUtils.countTimer(baseView.getActivity(), btn_confirm_realName, "认证", time).start();
                    }
                });


            }
        });
        tv_user.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                TermManager.getInstance().showUserPolicyWebView(baseView.getActivity());
            }
        });
        tv_privacy.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                TermManager.getInstance().showPrivacyPolicyWebView(baseView.getActivity());
            }
        });
        tv_join_qq.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                SimpleselectSDKCustomerManager.launchCustomer(baseView.getActivity());
            }
        });
        // The view is inflated with getActivity() but the dialog is attached to the top activity.
        // The dialog is stored so a later REALNAME_SUCC result can dismiss it.
        alertDialog_realname_auth = ViewUtil.addDialog(root, baseView.getTopActivity());
        // The event is logged and the listener notified only after the dialog exists, so onShow
        // receives the live root view.
        SimpleselectSDKEvents.logCustomEvent("realname_show_view", null);
        if (mViewShowListener != null) {
            mViewShowListener.onShow(VIEW_REAL_NAME_AUTH, root);
        }
    }

    /**
     * 实名认证成功/不允许登陆提示
     */
    void show_realname_underage(RealNameUIManager.ResultRealName resultRealName) {

        View root = View.inflate(getActivity(), R.layout.uicore_realname_limit_not_login, null);
        Button btn_confirm_height = root.findViewById(R.id.btn_confirm_height);
        TextView tv_height_hint_title = root.findViewById(R.id.tv_height_hint_title);
        switch (resultRealName) {
            case REALNAME_SUCC:

                tv_height_hint_title.setText(getActivity().getString(R.string.uicore_real_auth_succ));

                btn_confirm_height.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {

                        if (alertDialog_realname_limit_not_login != null) {
                            alertDialog_realname_limit_not_login.dismiss();
                        }
                        // The dialog is dismissed before the manager is told entry is allowed.
                        RealNameUIManager.getInstance().allowEntryGame();

                    }
                });
                SimpleselectSDKEvents.logCustomEvent("show_realname_view", new HashMap() {
                    {
                        put("from", "realname_succ");
                    }
                });
                break;
            case LIMIT_NOT_LOGIN:
                tv_height_hint_title.setText(getActivity().getString(R.string.uicore_wu_fa_jin_xing));
                btn_confirm_height.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {

                        // limitEntry is reported before the dialog closes and the process is
                        // force-closed, so the manager is notified before the app exits.
                        RealNameUIManager.getInstance().limitEntry();
                        if (alertDialog_realname_limit_not_login != null) {
                            alertDialog_realname_limit_not_login.dismiss();
                        }
                        //强制退出游戏
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                SimpleselectSDKEvents.logCustomEvent("show_realname_view", new HashMap() {
                    {
                        put("from", "limit_not_entry_game");
                    }
                });
                break;
            default:
                break;
        }


        alertDialog_realname_limit_not_login = ViewUtil.addDialog(root, baseView.getTopActivity());

    }


    /**
     * Shows the result dialog in one of three variants: completion, forced logout, or server-error
     * retry. Any other status shows the layout's default text with no button handler.
     */
    void show_realname_retcange(RealNameUIManager.ResultRealName resultRealName) {
        View root = View.inflate(getActivity(), R.layout.uicore_realname_retcange, null);

        TextView tv_lower_hint = root.findViewById(R.id.tv_lower_hint);
        Button btn_confirm_lower = root.findViewById(R.id.btn_confirm_lower);

        switch (resultRealName) {
            case REALNAME_SUCC:
                tv_lower_hint.setText(getActivity().getString(R.string.uicore_realname_compelted));
                btn_confirm_lower.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (alertDialog_realname_retcange != null) {
                            alertDialog_realname_retcange.dismiss();
                        }
                        Map param = new HashMap<>();
                        param.put("from", "realname_succ");
                        SimpleselectSDKEvents.logCustomEvent("click_realname_confirm", param);
                        // Re-queries without the loading indicator; the next status, such as
                        // Normal, leads to the next dialog or callback.
                        queryRealname(false);
                    }
                });
                SimpleselectSDKEvents.logCustomEvent("show_realname_view", new HashMap() {
                    {
                        put("from", "realname_succ");
                    }
                });
                break;
            case LIMIT_LOGIN:
                tv_lower_hint.setText(getActivity().getString(R.string.uicore_qian_zhi_xia_xian));
                btn_confirm_lower.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        Map param = new HashMap<>();
                        param.put("from", "forcelogout");
                        SimpleselectSDKEvents.logCustomEvent("click_realname_confirm", param);

                        // The order matches the not-login case: notify the manager, close the
                        // dialog, then force-close the app.
                        RealNameUIManager.getInstance().limitEntry();
                        if (alertDialog_realname_retcange != null) {
                            alertDialog_realname_retcange.dismiss();
                        }
                        //强制退出游戏
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                SimpleselectSDKEvents.logCustomEvent("show_realname_view", new HashMap() {
                    {
                        put("from", "limit_entry_game");
                    }
                });
                break;
            case SERVER_ERROR:
                tv_lower_hint.setText(getActivity().getString(R.string.uicore_retry_serve));
                btn_confirm_lower.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (alertDialog_realname_retcange != null) {
                            alertDialog_realname_retcange.dismiss();
                        }
                        // A retry shows the loading indicator again. Unlike the other two
                        // variants, this one logs no show event.
                        queryRealname(true);
                    }
                });
                break;
            default:
                break;
        }

        // Shown over the top activity and stored, so only this newest instance is dismissed by its
        // own button handler.
        alertDialog_realname_retcange = ViewUtil.addDialog(root, baseView.getTopActivity());
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns notification
     * off.
     */
    public void setOnViewShowListener(OnViewShowListener onViewShowListener) {
        this.mViewShowListener = onViewShowListener;
    }

    /**
     * 设置已读状态
     */
    public void setReadState(boolean read) {
        // Lets a caller preset the agreement state. The confirm button reads it at click time, and
        // iv_read toggles from this value.
        this.read = read;
    }


    /**
     * Notified with a view-type code (currently only VIEW_REAL_NAME_AUTH) and the inflated root,
     * so callers can adjust the shown dialog.
     */
    public interface OnViewShowListener {

        void onShow(int viewType, View rootView);

    }

}
