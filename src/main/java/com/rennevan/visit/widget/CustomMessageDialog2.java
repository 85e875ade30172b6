/*
 * Shows a single-button message dialog built from a fixed layout, with an optional title. Both
 * constructors load the layout and bind the views, so the setters work right after construction.
 * show skips display when the owning activity is finishing and swallows errors for other contexts,
 * and dismiss swallows any error.
 */
package com.rennevan.visit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;

public class CustomMessageDialog2 extends Dialog {
    private TextView okView;
    private TextView titleView,msgView;

    public CustomMessageDialog2(Context context) {
        this(context, R.style.CustomListAlertDialog);
    }

    private void initViews() {
    	titleView = (TextView) this.findViewById(R.id.tv_title);
    	msgView = (TextView) this.findViewById(R.id.tv_msg);
        okView = (TextView) this.findViewById(R.id.tv_ok);
    }

    public CustomMessageDialog2(Context context, int theme) {
        super(context, theme);
        // The content view must be set before initViews, since its lookups search this layout and
        // would find nothing without it.
        this.setContentView(R.layout.dlg_custom2);
        this.setCanceledOnTouchOutside(true);
        initViews();
    }

    public void setMessage(String content) {
    	msgView.setText(content);
    }

    public void setTitleText(String titleText) {
        // Forces the title visible whatever state the layout gives it, so setting a title is
        // enough to show it.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
    }

    public void setOkButton(String text, android.view.View.OnClickListener l) {
    	okView.setText(text);
    	okView.setOnClickListener(l);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void setTitle(int titleText) {
    	titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
    }

    @Override
    public void show() {
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                super.show();
            }
        } else {
            try {
                super.show();
            } catch (Exception e) {

            }
        }
    }
}
