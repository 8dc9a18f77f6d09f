/*
 * Shows an update prompt as a full-screen window added through WindowManager, with a centered body
 * that holds a WebView loading the message URL and a row of confirm and cancel buttons. showDialog
 * creates an instance and removes any dialog held in the static singleInstance slot before storing
 * the new one. The window itself is built later on the main thread. remove() detaches the window
 * and empties the slot, and detaching the root view fires dismissListener. An optional progress
 * panel, inflated from an Activity layout, can be attached at the bottom of the root view.
 * onActivityResume re-adds the window when the current dialog's view is not shown.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.apkupdate.event_bus.OnUpdateUICreateListener;
import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;
import com.valderia.apkupdate.inner.UpdateUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

public class ApkUpdateUIHelper implements UpdateUI {

	private static final String TAG = "ApkUpdateUIHelper";

	public interface OnDialogDismissListener {
		public void onDismiss();
	}

	/**
	 * Called from the root view's detach callback, so it fires on every removal of the window
	 * view, including those done by remove() and resumeView().
	 */
	public OnDialogDismissListener dismissListener;

	public void setDismissListener(OnDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * confirmAction is installed on the confirm button unchanged. cancelAction is wrapped so that
	 * a cancel click also removes the dialog and logs an event.
	 */
	private View.OnClickListener confirmAction, cancelAction;

	/**
	 * Latest dialog created by showDialog; remove() clears it, and onActivityResume and the posted
	 * build step read it.
	 */
	private static ApkUpdateUIHelper singleInstance;
	/**
	 * Picks the button layout in initBtn: false shows only the confirm button, true shows cancel
	 * and confirm side by side.
	 */
	private boolean cancelAble;

	private View mView;
	private String messageUrl = null;
	private LayoutParams wmParams;
	private WindowManager wmManager;
	private WebView webview;
	private Button btnCancel, btnConfirm;

	private ProgressBar progressbar;
	private TextView tipsView;
	private RelativeLayout relativeLayout;
	private RelativeLayout.LayoutParams progressContentParam;
	/**
	 * These three values are kept so resumeView can rebuild the progress panel with the same shown
	 * state, value and text.
	 */
	private boolean progressOnView = false;
	private int progressData = 0;
	private String progressTips = "";

	private ApkUpdateUIHelper() {
	}

	/**
	 * The new instance is stored in singleInstance before doShowDialog, so the identity check in
	 * the posted build step passes. The listener is called straight after, possibly before the
	 * window exists.
	 */
	public static ApkUpdateUIHelper showDialog(Context context,
			boolean cancelAble, String messageUrl,
			View.OnClickListener confirmAction,
			View.OnClickListener cancelAction, OnUpdateUICreateListener listener) {
		ApkUpdateUIHelper dialog = new ApkUpdateUIHelper();
		// The old dialog's remove() also sets singleInstance to null, which is then overwritten
		// with the new instance.
		if (singleInstance != null) {
			singleInstance.remove();
		}
		singleInstance = dialog;
		dialog.doShowDialog(context, cancelAble, messageUrl, confirmAction,
				cancelAction);
		if (listener != null) {
			listener.onCreate(dialog);
		}

		return dialog;
	}

	void doShowDialog(Context context, boolean cancelAble, String messageUrl,
			View.OnClickListener confirmAction,
			View.OnClickListener cancelAction) {
		this.confirmAction = confirmAction;
		this.cancelAction = cancelAction;
		this.cancelAble = cancelAble;
		this.messageUrl = messageUrl;
		initBaseView(context);
	}

	/**
	 * Needs confirmAction, cancelAction, cancelAble and messageUrl set first, as doShowDialog
	 * does, because the posted runnable reads them when it runs.
	 */
	void initBaseView(final Context context) {
		ThreadUtil.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// A dialog replaced before it was built is never shown.
				if (singleInstance != ApkUpdateUIHelper.this) {
					return;
				}
				initDialog(context);
				try {
					 // A failing load is only logged, so the buttons are still wired below.
					 webview.loadUrl(ApkUpdateUIHelper.this.messageUrl);
				}catch (Throwable e){
					e.printStackTrace();
				}
				// The confirm listener is not wrapped, so a confirm click does not remove the
				// dialog by itself.
				btnConfirm.setOnClickListener(confirmAction);

				// With a null cancelAction the cancel button gets no listener, though it is still
				// added when cancelAble is true.
				if (cancelAction != null) {
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelAction.onClick(v);
							ApkUpdateUIHelper.this.remove();
							JMData.onEvent("package_update_click_no_update",null);
						}
					});
				}
			}
		});
	}

	/**
	 * Takes the window away if initDialog has built it. This also empties the shared
	 * singleInstance slot.
	 */
	public void remove() {
		if (mView != null && mView.getParent() != null) {
			try {
				wmManager.removeView(mView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		singleInstance = null;
		isShow = false;
	}

	/**
	 * After the window is built, rebuilds the button row by taking both buttons out and adding
	 * them again through initBtn. Before that only the flag changes, and initDialog uses it.
	 */
	public void setCancelAble(boolean cancelAble) {
		this.cancelAble = cancelAble;
		if (btnConfirm != null && btnConfirm.getParent() != null) {
			LinearLayout parent = (LinearLayout) (btnConfirm.getParent());
			// The cancel button is removed only if it sits in this row, since it is never added
			// when cancelAble was false.
			if (btnCancel != null && btnCancel.getParent() == btnConfirm.getParent()) {
				parent.removeView(btnCancel);
			}
			parent.removeView(btnConfirm);
			initBtn(parent);

		}
	}

	/**
	 * When cancelAble is false, confirm fills the row with 50 px side margins. When it is true,
	 * both buttons have width 0 and weight 1, so they split the row equally with 30 px margins,
	 * and cancel is added first so it comes before confirm.
	 */
	private void initBtn(LinearLayout buttonRow) {
		
		LinearLayout.LayoutParams confirmParams;
		if (!cancelAble) {
			confirmParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			confirmParams.setMargins(50, 0, 50, 0);
		} else {
			confirmParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			confirmParams.weight = 1.0f;
			cancelParams.weight = 1.0f;
			cancelParams.setMargins(30, 0, 30, 0);
			buttonRow.addView(btnCancel, cancelParams);
			confirmParams.setMargins(30, 0, 30, 0);
		}
		buttonRow.addView(btnConfirm, confirmParams);

	}

	/**
	 * Set true only after the window view is added in initDialog; remove() sets it false.
	 */
	private boolean isShow;

	@SuppressWarnings("deprecation")
	private void initDialog(Context context) {
		LogUtil.d(TAG, "ApkUpdateUIHelper initDialog");
		wmManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// An Activity context gets a window of its own application type. Any other context falls
		// back to an overlay that takes touches.
		if (context instanceof Activity) {
			wmParams.type = LayoutParams.TYPE_APPLICATION;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
		wmParams.format = PixelFormat.RGBA_8888;
		// The window takes no key focus, and touches outside its area pass to windows behind it.
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.MATCH_PARENT;
		wmParams.gravity = Gravity.START | Gravity.TOP;

		// dp sizes are converted to pixels; at density 2.0 the WebView is 608 × 364 px and the
		// margin 20 px.
		float webWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				304,
				context.getResources().getDisplayMetrics());
		float webHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				182,
				context.getResources().getDisplayMetrics());
		int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10,
				context.getResources().getDisplayMetrics()));
		mView = new RelativeLayout(context);
		// Because of this listener, resumeView's remove-then-add also fires dismissListener.
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {

			}

			@Override
			public void onViewDetachedFromWindow(View v) {

				if (dismissListener != null) {
					dismissListener.onDismiss();
				}

			}
		});
		LinearLayout dialogBody = new LinearLayout(context);
		dialogBody.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams dialogBodyParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogBodyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogBody.setBackgroundResource(ResourceUtil
				.getIdByReflection(context, "drawable",
						"mobile_background_shape_white"));
		// Padding values here and below are raw pixels, not dp.
		dialogBody.setPadding(20, 20, 20, 20);

		((RelativeLayout) mView).addView(dialogBody, dialogBodyParams);

		LinearLayout webcontent = new LinearLayout(context);
		LinearLayout.LayoutParams webparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webparams.setMargins(margin, margin, margin, margin);
		dialogBody.addView(webcontent, webparams);
		webcontent.setPadding(10, 10, 10, 10);

		webview = new WebView(context);
		LinearLayout.LayoutParams webviewparams = new LinearLayout.LayoutParams(
				(int) webWidth, (int) webHeight);
		webcontent.setBackgroundResource(ResourceUtil
				.getIdByReflection(context, "drawable", "mobile_web_notice"));
		webcontent.addView(webview, webviewparams);

		// Setting a WebViewClient makes links open inside this WebView instead of handing them to
		// another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		LinearLayout buttonRow = new LinearLayout(context);

		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		dialogBody.addView(buttonRow,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
		btnCancel = new Button(context);
		btnCancel.setText(ResourceUtil.getResourceString(context,
				"mobile_apkupdate_cancel"));
		btnCancel.setTextColor(Color.parseColor("#ffa800"));
		btnCancel.setTextSize(20);
		btnCancel.setBackgroundResource(ResourceUtil.getIdByReflection(context,
				"drawable", "mobile_btn_quit_cancel"));

		btnConfirm = new Button(context);
		btnConfirm.setText(ResourceUtil.getResourceString(context,
				"mobile_apkupdate_confirm"));
		btnConfirm.setTextColor(Color.WHITE);
		btnConfirm.setTextSize(20);
		btnConfirm.setBackgroundResource(ResourceUtil.getIdByReflection(
				context, "drawable", "mobile_btn_notice_confirm"));
		// Buttons are placed before addView, and isShow becomes true only once addView returns.
		initBtn(buttonRow);
		wmManager.addView(mView, wmParams);
		isShow = true;
	}

	
	/**
	 * Runs once per instance; a non-null progressContentParam marks the panel as already built.
	 */
	public void initProgressView(Context context){
		if(progressContentParam != null){
			return;
		}
		doInitProgressView(context);
	}
	
	@SuppressWarnings("deprecation")
	private void doInitProgressView(Context context) {
		progressContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		progressContentParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LogUtil.d(TAG,"ApkUpdateUIHelper doInitProgressView");
		// The context must be an Activity, because its LayoutInflater is used.
		LayoutInflater inflater=((Activity) context).getLayoutInflater();
		relativeLayout = (RelativeLayout)inflater.inflate( ResourceUtil.getIdByReflection(context, "layout","mobile_apkupdate_float_landscape"), null);
		progressbar = relativeLayout.findViewById( ResourceUtil.getIdByReflection(context, "id","mobile_unzip_progress_landscape") );
		tipsView = relativeLayout.findViewById( ResourceUtil.getIdByReflection(context, "id","mobile_unzip_below_landscape") );
		// The layout's initial tip text is kept so resumeView can restore it before any
		// setProgress call.
		progressTips = (String) tipsView.getText();
		
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		progressbar.setPadding(0, 10, 0, 0);
		progressbar.setBackgroundColor(Color.BLACK);
		// Alpha 150 of 255 gives a black backing about 59% opaque.
		progressbar.getBackground().setAlpha(150);
		tipsView.setBackgroundColor(Color.BLACK);
		tipsView.getBackground().setAlpha(150);
		
		if (relativeLayout.getParent() == null) {
			addProgressView();
		}else{
			closeProgressView();
		}
	}
	
	/**
	 * Does nothing until the progress panel exists; otherwise it also records the values for
	 * resumeView.
	 */
	public void setProgress( int data, String tips ){
		if( progressbar != null){
			progressbar.setProgress(data);
			progressData = data;
			tipsView.setText(tips);
			progressTips = tips;
		}
	}
	
	/**
	 * Attaches the panel at the bottom of the root view and resets the bar to 0, not to
	 * progressData.
	 */
	public void addProgressView(){
		if( relativeLayout != null && relativeLayout.getParent() == null){
			if(relativeLayout.getParent() != mView){
				((RelativeLayout)mView).addView(relativeLayout, progressContentParam);
			}
			progressbar.setProgress(0);
			progressOnView = true;
		}
		
	}
	
	public void closeProgressView(){
		if( relativeLayout != null && relativeLayout.getParent() != null){
			((RelativeLayout)mView).removeView(relativeLayout);
			progressOnView = false;
		}
	}
	
	/**
	 * Removes and re-adds the window view. If adding fails with anything but a
	 * NullPointerException, the dialog is rebuilt through initBaseView and the progress panel is
	 * restored from the saved state.
	 */
	private void resumeView(Context context){
		try{
			wmManager.removeView(mView);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try{
			wmManager.addView(mView, wmParams);
		} catch(NullPointerException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			try{
			 this.initBaseView(context);
			
			if(progressOnView){
				this.doInitProgressView(context);
				setProgress(progressData, progressTips);
				addProgressView();
			} else{
				closeProgressView();
			}
			}catch (Throwable e2){
				e2.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Acts only when a dialog is current, its view is not shown and a context is given.
	 */
	public static void onActivityResume(Context context){
		if(singleInstance != null && !singleInstance.mView.isShown()
				&& context != null){
			singleInstance.resumeView(context);
		}
	}

	@Override
	public Context getViewContext() {
		if(mView != null)
			return mView.getContext();
		return null;
	}
	
	private OnUpdateUIDismissListener mUIDismissListener;


	/**
	 * Wraps the listener in an OnDialogDismissListener so it fires on detach; null clears it.
	 */
	@Override
	public void setUIDismissListener(OnUpdateUIDismissListener listener) {
		this.mUIDismissListener = listener;
		if(listener!=null){
			this.setDismissListener(new OnDialogDismissListener() {
				@Override
				public void onDismiss() {
					mUIDismissListener.onDismiss();
				}
			});
		}else {
			this.setDismissListener(null);
		}
	}

	@Override
	public boolean isShow() {
		return isShow;
	}
	
	
}
