/*
 * Wraps a full-screen, non-cancelable dialog around R.layout.splash_dialog. It keeps its root,
 * tips and percent views so the setters can change them without looking them up again. None of the
 * setters check whether the dialog is showing.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welbenia.test.R;

/**
 * The loading screen shown over the game until the game's JavaScript hides it: two tips, the
 * loading percent, and colours the game chooses.
 */
public class SplashDialog extends Dialog {
    private final View mRoot;
    private final TextView mTips;
    private final TextView mPercent;

    public SplashDialog(Context context) {
        // The fullscreen no-title theme, together with the MATCH_PARENT window layout below, makes
        // the dialog cover the whole screen.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_dialog);
        // Not cancelable, so the back key cannot close it; only dismissSplash does.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRoot = findViewById(R.id.splash_root);
        mTips = findViewById(R.id.tv_tips);
        mPercent = findViewById(R.id.tv_percent);
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setFontColor(int color) {
        mTips.setTextColor(color);
        mPercent.setTextColor(color);
    }

    public void setTips(String tip1, String tip2) {
        // Both tips share one view, one per line.
        mTips.setText(tip1 + "\n" + tip2);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // No range check: 42 shows as 42%, and values above 100 show as given.
        mPercent.setText(percent + "%");
    }

    /**
     * Hides or shows the tips and percent together, leaving only the background; GONE also gives
     * up their space.
     */
    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mTips.setVisibility(visibility);
        mPercent.setVisibility(visibility);
    }
}
