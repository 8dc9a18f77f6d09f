/*
 * Gives each screen a reference to its BaseView and reaches the activity only through that view.
 */
package com.valderia.ui.inner;

import android.app.Activity;

import com.valderia.ui.BaseView;

/**
 * The base of the screens: each one belongs to a base view and shows itself on its activity.
 */
public class BaseViewHolder {

    protected BaseView baseView;

    public BaseViewHolder(BaseView baseView) {
        this.baseView = baseView;
    }

    public Activity getActivity() {
        return baseView.getActivity();
    }
}
