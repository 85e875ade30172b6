/*
 * Shows a two-button message dialog with an optional title, whose message text can hold tappable
 * links. Both constructors load the layout and bind the views, so the setters work right after
 * construction. show skips display for a finishing activity and otherwise ignores failures, and
 * dismiss ignores any error.
 */
package com.rennevan.visit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;

public class ProtocolDialog extends Dialog {
    private TextView cancelView, okView;
    private TextView titleView,msgView;

    public ProtocolDialog(Context context) {
        this(context, R.style.CustomListAlertDialog);
    }

    private void initViews() {
    	titleView = (TextView) this.findViewById(R.id.tv_title);
    	msgView = (TextView) this.findViewById(R.id.tv_msg);
    	// Link movement lets clickable spans in the message text respond to taps; without it they
    	// render but do nothing.
    	msgView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelView = (TextView) this.findViewById(R.id.tv_cancel);
        okView = (TextView) this.findViewById(R.id.tv_ok);
    }

    public ProtocolDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before initViews, whose lookups search it.
        this.setContentView(R.layout.dlg_protocol);
        this.setCanceledOnTouchOutside(true);
        initViews();
    }

    public void setCancelButton(String text, android.view.View.OnClickListener l) {
    	cancelView.setText(text);
    	cancelView.setOnClickListener(l);
    }

    public void setOkButton(String text, android.view.View.OnClickListener l) {
    	okView.setText(text);
    	okView.setOnClickListener(l);
    }

    public void setTitleText(String titleText) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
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
        // A finishing activity can no longer host a new window, so showing is skipped there rather
        // than letting the window manager reject it.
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
