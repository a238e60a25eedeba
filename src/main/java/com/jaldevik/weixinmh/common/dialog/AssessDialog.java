/*
 * Shows a centered rating prompt with two buttons and records the user's choice through
 * AssessLogic. The recommendation button opens the app market through AppUtils and marks the
 * assessment as done. The later button and the back key both go through setNextNum, which updates
 * the stored popup counter and schedule. Every click ends by dismissing the dialog.
 */
package com.jaldevik.weixinmh.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.web.logicdata.AssessLogic;

public class AssessDialog extends Dialog implements View.OnClickListener{
    private Context context;

    private TextView btnAssessRecommendation;
    private TextView btnAssessLater;

    public AssessDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AssessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the window width set below decides the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.assess_dialog_layout, null);
        btnAssessRecommendation = (TextView) view.findViewById(R.id.btn_assess_recommendation);
        btnAssessLater = (TextView) view.findViewById(R.id.btn_assess_later);

        btnAssessRecommendation.setOnClickListener(this);
        btnAssessLater.setOnClickListener(this);

        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 85% of the default display's width, so 1080 px gives 918 px; the height
        // stays as the theme defines it.
        lp.width = (int) (display.getWidth() * 0.85);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_assess_later:
                setNextNum();
                break;
            case R.id.btn_assess_recommendation:
                AppUtils.toAppMarket(context);
                AssessLogic.setAssessState(true);
                break;
            default:
                break;
        }
        // This runs for any clicked view, including ids outside the two cases, so each click
        // closes the dialog.
        dismiss();
    }

    /**
     * Acts only when the stored counter is below 2, and it checks the incremented value: a stored
     * 1 becomes 2 and calls setNextPopupTime, and after that the stored counter is written as 0.
     * Any exception from AssessLogic is printed and swallowed, so the caller still goes on to
     * dismiss.
     */
    public void setNextNum() {
        try {
            int num = AssessLogic.getNextPopupNum();
            if (2 > num) {
                num++;
                if (2 == num) {
                    AssessLogic.setNextPopupTime();
                }
                AssessLogic.setNextPopupNum(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it takes the same path as the later button instead of the
        // default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setNextNum();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
