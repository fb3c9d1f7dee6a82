/*
 * Collects the user's birth date before a purchase and continues the payment once the server has
 * saved it. initView wires three buttons. One opens a date picker whose listener fills birthParam
 * and the label. One cancels and reports a payment failure to GooglePlaySDK. One sends birthParam
 * and the user ID to the saveBirthday endpoint. Only a resultCode of 2000 closes the dialog and
 * calls pay with the PayParams given to the constructor; every other reply just shows a toast and
 * leaves the dialog open.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.widget.CustomDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AgeDialog extends BaseAgeDialog{
    private static final String TAG = AgeDialog.class.getSimpleName();

    private TextView tvBirthday;
    private Button btnCheck;
    private Button btnAgeCancle;
    private Button btnAgeAck;

    //选定的年，月，日
    private int checkYear;
    /**
     * Month is zero-based, as DatePicker reports it, so 0 is January. These three fields keep the
     * last pick, so reopening the picker starts there.
     */
    private int checkMonthOfYear;
    private int checkDayOfMonth;
    /**
     * Birth date as yyyyMMdd text, for example 19900307. It stays null until a date is picked,
     * which the confirm button checks.
     */
    String birthParam;
    /**
     * Kept only so it can be handed to GooglePlaySDK.pay after the birthday is saved.
     */
    PayParams param;

    public AgeDialog(Activity context,PayParams param) {
        super(context);
        this.param = param;
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext,"dialog_age_main");
    }

    @Override
    protected void initView() {
        progressDialog=new CustomDialog(mContext, UniR.getStyleId("CustomDialog"));
        tvBirthday = rootView.findViewById(UniR.getViewID(mContext,"tvBirthdayTime"));
        btnCheck = rootView.findViewById(UniR.getViewID(mContext,"btnCheckBirthday"));
        btnAgeCancle = rootView.findViewById(UniR.getViewID(mContext,"btnAgeCancle"));
        btnAgeAck = rootView.findViewById(UniR.getViewID(mContext,"btnAgeAck"));
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.getInstance gives the current moment, which showDatePickerDialog uses
                // as the latest date that can be selected.
                showDatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT, Calendar.getInstance(Locale.CHINA));
            }
        });

        btnAgeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a birthday ends the purchase, so the payment flow is told it
                // failed.
                cancel();
                GooglePlaySDK.getInstance().onGooglePayFail("cancel input birthday");
            }
        });

        btnAgeAck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // birthParam is only set by the picker's onDateSet, so this catches a confirm
                // pressed before any date is chosen.
                if (TextUtils.isEmpty(birthParam)){
                    Toast.makeText(mContext,"生年月日を選んでください！",Toast.LENGTH_SHORT).show();
                }else{

                    RequestBean requestBean = new RequestBean();
                    requestBean.addParam("userId",CKUser.getUserId());
                    requestBean.addParam("birthday",birthParam);
                    String url = CKSDK.getInstance().getOLHost()+"/jk/online/init/saveBirthday";
                    requestBean.setApiUrl(url);

                    new HttpAsyncTask<JSONObject>(mContext,true,true){
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            if (jsonObject ==null){
                                Toast.makeText(mContext,"通信エラー",Toast.LENGTH_LONG).show();
                            }else{
                                // A reply without resultCode reads as -1 and falls through to the
                                // generic error toast.
                                int resultCode = jsonObject.optInt("resultCode",-1);
                                if(resultCode==2000){
                                    // The dialog is closed before pay starts, and param is the one
                                    // passed to the constructor.
                                    AgeDialog.this.cancel();
                                    GooglePlaySDK.getInstance().pay(param);
                                }else{
                                    String tipStr;
                                    if(resultCode ==2050){
                                        tipStr = "年齢様式エラー";
                                    }else if(resultCode ==2052){
                                        tipStr = "パラメータ欠損";
                                    }else{
                                        tipStr = "内部エラー、問い合わせに連絡してください";
                                    }
                                    Toast.makeText(mContext,tipStr,Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                    }.execute(requestBean);
                }
            }
        });

    }

    public void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        if (checkYear<=0){
            // checkYear stays 0 until the first pick, so the first opening starts at 1 January
            // 1980 (month 0); later openings start at the last chosen date.
            checkYear =1980;
            checkMonthOfYear = 0;
            checkDayOfMonth = 1;
        }
        DatePickerDialog mDatePickerDialog =  new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
                // 绑定监听器(How the parent is notified that the date is set.)
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    LogUtil.iT(TAG, "您选择了：" + year + "年" + (monthOfYear + 1)
                            + "月" + dayOfMonth + "日");

                    checkYear = year;
                    checkMonthOfYear = monthOfYear;
                    checkDayOfMonth = dayOfMonth;

                    // monthOfYear is zero-based; adding one gives the calendar month used in both
                    // the request value and the label.
                    int month = monthOfYear+1;

                    birthParam = year+"";
                    // Month and day are zero-padded to two digits: year 1990, monthOfYear 2 and
                    // day 7 give month 3 and birthParam 19900307.
                    if (month<10){
                        birthParam = birthParam+"0"+month;
                    }else{
                        birthParam =birthParam+month;
                    }
                    if (dayOfMonth<10){
                        birthParam = birthParam +"0"+dayOfMonth;
                    }else{
                        birthParam =birthParam + dayOfMonth;
                    }
                    LogUtil.iT(TAG,"birthParam="+birthParam);
                    String birthShow = year+"年"+month+"月"+dayOfMonth+"日";
                    tvBirthday.setText(birthShow);
                }
            }
            // 设置初始日期
            , checkYear, checkMonthOfYear, checkDayOfMonth);
        // No date after the given calendar's time can be selected, so a future birthday cannot be
        // entered.
        mDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        mDatePickerDialog.show();
    }


}
