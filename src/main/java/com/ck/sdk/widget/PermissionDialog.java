/*
 * Non-cancelable dialog showing a permission title and text. Its ok and cancel buttons each cancel
 * the dialog and then call onAgree or onCancel on the registered listener. Title and content take
 * effect only once onCreate has looked up their views.
 */
package com.ck.sdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

@SuppressWarnings("all")
public class PermissionDialog extends AlertDialog {

    private Context context;
    /**
     * Optional; when it is null, both buttons only close the dialog.
     */
    private OnAgreeClickListener onAgreeClickListener;
    private TextView tvPermissionTitle;
    private TextView tvPermissionContent;

    public PermissionDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_permission_dialog");
        // With the layout missing, initView is skipped and no buttons are wired.
        if (layoutId == 0) {
            Log.e("test", "ck_permission_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);

        // Back and outside touches are both ignored, so the user must pick a button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        LogUtil.iT("PermissionDialog", "onCreate:");
        this.initView();

    }


    private void initView() {


        Button btnCkOk = findViewById(UniR.getViewID("btnCkOk"));
        Button btnCkCancel = findViewById(UniR.getViewID("btnCkCancel"));

        tvPermissionTitle = findViewById(UniR.getViewID("tv_permission_title"));
        tvPermissionContent = findViewById(UniR.getViewID("tv_permission_content"));



        LogUtil.iT("PermissionDialog", "btnCkOk:" + btnCkOk);

        btnCkOk.setClickable(true);
        btnCkOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled first and the callback runs afterwards, on both buttons.
                PermissionDialog.this.cancel();

                LogUtil.iT("PermissionDialog", "agree onClick:" + v);

                if (onAgreeClickListener != null) {

                    onAgreeClickListener.onAgree(PermissionDialog.this);
                }
            }
        });

        btnCkCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDialog.this.cancel();

                LogUtil.iT("PermissionDialog", "cancel onClick:" + v);

                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onCancel(PermissionDialog.this);
                }
            }
        });

    }

    public void setPermissionTitle(String title) {
        // A call made before onCreate finds a null view and is dropped, not queued, so the dialog
        // must be shown first.
        if (tvPermissionTitle != null) {
            tvPermissionTitle.setText(title);
        }
    }
    public void setPermissionContent(String content) {
        if (tvPermissionContent != null) {
            tvPermissionContent.setText(content);
        }
    }


    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * onAgree follows the ok button and onCancel the cancel button; back and outside touches call
     * neither.
     */
    public interface OnAgreeClickListener {
         void onAgree(Dialog dialog);
         void onCancel(Dialog dialog);
    }
}
