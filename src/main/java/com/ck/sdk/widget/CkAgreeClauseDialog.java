/*
 * Shows one or two clause texts read from raw resources in a window sized to 80% of the display.
 * It has a single agree button that ticks both check boxes, notifies the listener and cancels the
 * dialog. The views are looked up only in initView during onCreate, so the setters and the agree
 * path rely on the dialog having been shown with its layout resource found.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SDCardFileUtil;

@SuppressWarnings("all")
public class CkAgreeClauseDialog extends Dialog {
    /**
     * The constructor's context, used to read the raw clause files.
     */
    private Context context;

    private TextView tvCkAgreeOne;
    private TextView tvCkAgreeTwo;
    private CheckBox cbCKAgreeOne;
    private CheckBox cbCKAgreeTwo;
    private Button btnCkAgree;

    private OnAgreeClickListener onAgreeClickListener;

    public CkAgreeClauseDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_agree_clause_dialog");
        // A zero id means the layout resource is absent, so onCreate stops here, initView never
        // runs and every view field stays null.
        if (layoutId == 0) {
            Log.e("test", "ck_agree_clause_dialog资源为空,请检查资源");
            return;
        }
        setContentView(layoutId);

        setCanceledOnTouchOutside(false);

        this.initView();

    }


    private void initView() {
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Worked example: on a 1080x1920 display the window becomes 864 wide and 1536 tall.
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);

        LinearLayout ll_ck_caluse2 = findViewById(UniR.getViewID("ll_ck_caluse2"));
        tvCkAgreeOne = findViewById(UniR.getViewID("tvCkAgreeOne"));
        tvCkAgreeTwo = findViewById(UniR.getViewID("tvCkAgreeTwo"));
        String ck_terms1_content = SDCardFileUtil.getFromRaw(this.context, "terms1_content");
        String ck_terms2_content = SDCardFileUtil.getFromRaw(this.context, "terms2_content");

        tvCkAgreeOne.setText(ck_terms1_content);

        // The ll_ck_caluse2 container is hidden when terms2_content yields null or empty text, so
        // a setup with only one clause shows clause one alone.
        if (TextUtils.isEmpty(ck_terms2_content)) {
            ll_ck_caluse2.setVisibility(View.GONE);
        } else {
            tvCkAgreeTwo.setText(ck_terms2_content);
            ll_ck_caluse2.setVisibility(View.VISIBLE);
        }

        cbCKAgreeOne = findViewById(UniR.getViewID("cbCKAgreeOne"));
        cbCKAgreeTwo = findViewById(UniR.getViewID("cbCKAgreeTwo"));

        btnCkAgree = findViewById(UniR.getViewID("btnCkAgree"));
        btnCkAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT("CkAgreeClauseDialog", "onClick");
                clickAgree();

            }
        });

    }

    /**
     * The check boxes are ticked here rather than read, so agreeing never depends on what the user
     * ticked. cancel() closes the dialog only after the listener has run.
     */
    private void clickAgree() {
        cbCKAgreeOne.setChecked(true);
        cbCKAgreeTwo.setChecked(true);
        if (onAgreeClickListener != null) {
            onAgreeClickListener.onAgree(this);
        }
        this.cancel();
    }

    /**
     * 同意条款一
     */
    public void setAgreeOne(String msg) {
        // This replaces the text loaded from terms1_content and needs onCreate to have run first,
        // because tvCkAgreeOne is null before then.
        tvCkAgreeOne.setText(msg);
    }

    /**
     * 同意条款二
     */
    public void setAgreeTwo(String msg) {
        // This has the same precondition as setAgreeOne, and it does not make the hidden second
        // clause row visible again.
        tvCkAgreeTwo.setText(msg);
    }


    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * Callback for the agree button; it receives this dialog just before the dialog is cancelled.
     */
    public interface OnAgreeClickListener {
        void onAgree(Dialog dialog);
    }
}
