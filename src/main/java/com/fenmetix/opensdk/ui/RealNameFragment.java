/*
 * Collects real-name details (name, birth date as YYYY/MM/DD, gender from a radio group, a
 * Vietnamese mobile number, an SMS code and an email), checks them locally and hands them to a
 * RealNamePresenter, which reports back through the RealNameView callbacks this fragment
 * implements. onCreateView finds the views first, then builds the presenter and reads arguments,
 * then wires listeners. requestSms asks for a code, and captchaDuration then starts a countdown
 * kept in the shared timer field, which resetCaptchaButton and onDestroy cancel. realNameConfirm
 * sends the final request, and the isRealNaming flag blocks a second confirm while one is pending.
 */
package com.fenmetix.opensdk.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor;
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl;
import com.fenmetix.libopensdk.base.BackHandledFragment;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.ToastUtil;
import com.fenmetix.opensdk.ui.presenter.RealNamePresenter;
import com.fenmetix.opensdk.util.EmailValidator;
import com.fenmetix.opensdk.util.VnPhoneValidator;

import java.util.Calendar;

public class RealNameFragment extends BackHandledFragment implements RealNameView {
    /**
     * Argument key read in initParams. Only the string "true", in any letter case, hides the close
     * button; any other value, or a missing key, shows it.
     */
    public static final String FORCE = "force_real_name";

    /**
     * Set when a confirm starts and cleared by every failed local check and by onFail, so a second
     * tap while a request is pending returns early. Success does not clear it because the page
     * finishes.
     */
    private boolean isRealNaming = false;

    private EditText nameView;
    private EditText dateView;
    private RadioGroup genderView;
    private EditText mobileView;
    private RealNamePresenter presenter;
    private TextView sendSmsView;
    private EditText smsView;
    private EditText emailView;
    private Button okButton;
    private TextView realNameNotice;
    private CountDownTimer timer;
    private ImageView closeButton;
    private LinearLayout mobileLayout;
    private LinearLayout smsLayout;

    @Override
    public void closePage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("RealNameFragment: onCreateView");
        setContentView(inflater, container, "realname_fragment");
        LogUtil.d("RealNameFragment: set layerout realname_fragment");

        // Order matters: initParams changes closeButton and initClickListener attaches listeners
        // to the views, so both need the fields that initViews fills.
        initViews();
        initParams();
        initClickListener();
        LogUtil.d("RealNameFragment: onCreateView完成");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("RealNameFragment: onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("RealNameFragment: onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("RealNameFragment: onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("RealNameFragment: onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("RealNameFragment: onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the page.
        if (timer != null) {
            timer.cancel();
        }
        LogUtil.d("RealNameFragment: onDestroy");
    }

    private void initViews() {
        LogUtil.d("RealNameFragment: initViews");
        // Each view is looked up by its id name as a string; every cast must match the widget type
        // in realname_fragment, or a ClassCastException is thrown here.
        nameView = (EditText) findView("name");
        dateView = (EditText) findView("date");
        emailView = (EditText) findView("email");
        genderView = (RadioGroup) findView("gender");
        mobileView = (EditText) findView("mobile");
        smsView = (EditText) findView("sms");
        sendSmsView = (TextView) findView("send_sms");
        mobileLayout = (LinearLayout) findView("mobile_layout");
        smsLayout = (LinearLayout) findView("sms_layout");
        okButton = (Button) findView("ok");
        closeButton = (ImageView) findView("close");
        LogUtil.d("RealNameFragment: initViews完成");
    }

    private void initParams() {
        LogUtil.d("RealNameFragment: initParams");
        // Created before the argument check below, so the presenter exists even when the fragment
        // has no arguments.
        presenter = new RealNamePresenter(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this
        );
        LogUtil.d("RealNameFragment: 创建RealNamePresenterImpl");

        Bundle bundle = getArguments();
        // With no arguments, closeButton keeps whatever visibility the layout gives it.
        if(bundle == null) {
            LogUtil.d("RealNameFragment: getArguments返回null");
            return;
        }
        
        String force = bundle.getString(FORCE, "");
        LogUtil.d("RealNameFragment: FORCE参数 = " + force);

        if("true".equalsIgnoreCase(force)){
            LogUtil.d("RealNameFragment: 强制实名认证模式，显示退出按钮");
            closeButton.setVisibility(View.GONE);
        } else {
            LogUtil.d("RealNameFragment: 可选实名认证模式，显示关闭按钮");
            closeButton.setVisibility(View.VISIBLE);
        }
        LogUtil.d("RealNameFragment: initParams完成");
    }

    private void initClickListener() {
        LogUtil.d("RealNameFragment: initClickListener");
        
        // 添加日期选择器功能
        dateView.setOnClickListener(v -> {
            LogUtil.d("RealNameFragment: 点击日期选择器");
            showDatePickerDialog();
        });

        // 获得焦点时弹出日期选择器并清除焦点
        dateView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                LogUtil.d("RealNameFragment: 日期选择器获得焦点，弹出日期选择器");
                showDatePickerDialog();
                dateView.clearFocus(); // 立即清除焦点
            }
        });

        sendSmsView.setOnClickListener(v -> {
            LogUtil.d("RealNameFragment: 点击发送验证码按钮");
            requestSms();
        });

        okButton.setOnClickListener(v -> {
            LogUtil.d("RealNameFragment: 点击确定按钮");
            realNameConfirm();
        });

        closeButton.setOnClickListener(v -> {
            LogUtil.d("RealNameFragment: 点击关闭按钮");
            closeWindow();
        });
        
        LogUtil.d("RealNameFragment: initClickListener完成");
    }

    @Override
    public void showProgress() {
        LogUtil.d("RealNameFragment: showProgress");
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        LogUtil.d("RealNameFragment: hideProgress");
        hideLoadingDialog();
    }

    @Override
    public void onSuccess(String message) {
        LogUtil.d("RealNameFragment: 实名认证成功，消息 = " + message);
        showToast("Xác nhận tên thật thành công");
        // isRealNaming is left set because the page is closing.
        finish();
    }

    @Override
    public void onFail(String message) {
        LogUtil.d("RealNameFragment: 实名认证失败，消息 = " + message);
        // Clearing the flag lets the user tap confirm again after a failed request.
        isRealNaming = false;
        showToast(message);
    }

    @Override
    public void showServerError(String error) {
        LogUtil.d("RealNameFragment: 服务器错误 = " + error);
    }

    @Override
    public void showClientError(String errorMsg) {
        LogUtil.d("RealNameFragment: 客户端错误 = " + errorMsg);
    }

    @Override
    public void captchaDuration(long duration) {
        LogUtil.d("RealNameFragment: 验证码已发送，倒计时 = " + duration + "毫秒");
        showToast("Tin nhắn văn bản mã xác minh đã được gửi, xin vui lòng kiểm tra");
        // duration is in milliseconds, as CountDownTimer expects. Making the send control
        // unclickable stops a second code request while the countdown runs; the code field is made
        // focusable and focused so the user can type the code at once.
        sendSmsView.setClickable(false);
        smsView.setFocusable(true);
        smsView.setFocusableInTouchMode(true);
        smsView.requestFocus();
        LogUtil.d("RealNameFragment: 验证码输入框已启用并获得焦点");
        
        // Ticks every 1000 ms; each tick writes the remaining whole seconds into the send control,
        // and onFinish restores it.
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showCaptchaInterval(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                LogUtil.d("RealNameFragment: 验证码倒计时结束");
                resetCaptchaButton();
            }
        };
        timer.start();
        LogUtil.d("RealNameFragment: 开始验证码倒计时");
    }

    @Override
    public void resetCaptcha() {
        LogUtil.d("RealNameFragment: resetCaptcha");
        resetCaptchaButton();
    }

    /**
     * Reached from both the countdown's onFinish and the presenter's resetCaptcha. Cancelling a
     * timer that has already finished does nothing, and the null check covers a reset that arrives
     * before any countdown has started.
     */
    private void resetCaptchaButton() {
        LogUtil.d("RealNameFragment: resetCaptchaButton");
        sendSmsView.setClickable(true);
        if(timer != null) {
            timer.cancel();
        }
        sendSmsView.setText("Gửi lại");
        LogUtil.d("RealNameFragment: 重置发送验证码按钮");
    }

    private void showCaptchaInterval(long millisUntilFinished){
        // Integer division truncates, so 4999 ms remaining shows "4".
        String countDown = millisUntilFinished / 1000 + "";
        sendSmsView.setText(countDown);
        LogUtil.d("RealNameFragment: 验证码倒计时剩余 = " + countDown + "秒");
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showCustomToast(getActivity(), message);
    }

    private void quit(){
        LogUtil.d("RealNameFragment: 用户选择退出实名认证");
        finish();
    }

    private void closeWindow() {
        LogUtil.d("RealNameFragment: 用户关闭实名认证窗口");
        finish();
    }

    /**
     * Checks run in order (name, date, gender, code, phone, email). The first failure shows a
     * toast, clears isRealNaming and returns. Only when all pass is the presenter called with
     * country "VN", and the flag then stays set until onFail or success.
     */
    private void realNameConfirm(){
        LogUtil.d("RealNameFragment: realName");
        if(isRealNaming){
            LogUtil.d("RealNameFragment: 正在实名认证中，忽略重复请求");
            return;
        }
        isRealNaming = true;

        String name = nameView.getText().toString();
        String date = dateView.getText().toString();
        String email = emailView.getText().toString();
        
        // 通过RadioGroup的选中状态获取性别
        int maleId = getResources().getIdentifier("male", "id", getActivity().getPackageName());
        int femaleId = getResources().getIdentifier("female", "id", getActivity().getPackageName());
        
        String gender;
        if(genderView.getCheckedRadioButtonId() == maleId) {
            gender = "male";
        } else if(genderView.getCheckedRadioButtonId() == femaleId) {
            gender = "female";
        } else {
            gender = "";
        }
        
        String mobile = mobileView.getText().toString();

        LogUtil.d("RealNameFragment: 姓名 = " + name + ", 出生日期 = " + date + ", 性别 = " + gender + ", 手机号 = " + mobile);

        if (TextUtils.isEmpty(name)) {
            isRealNaming = false;
            LogUtil.d("RealNameFragment: 姓名为空");
            showToast("Tên không phải là rỗng");
            return;
        }

        boolean validateDate = isValidDateFormat(date);
        if(!validateDate){
            isRealNaming = false;
            showToast("Không đúng định dạng ngày, hãy dùng định dạng YYYY/MM/DD");
            return;
        }

        if(gender.isEmpty()){
            isRealNaming = false;
            showToast("Hãy chọn giới tính");
            return;
        }

        String captcha = smsView.getText().toString();

        // Only emptiness is checked here; whether the code is correct is left to the presenter's
        // request.
        if (TextUtils.isEmpty(captcha)) {
            isRealNaming = false;
            LogUtil.d("RealNameFragment: 验证码错误");
            showToast("Hãy nhập captcha");
            return;
        }

        LogUtil.d("RealNameFragment: 需要手机号验证");
        if (!VnPhoneValidator.isValidPhoneVn(mobile)) {
            isRealNaming = false;
            LogUtil.d("RealNameFragment: 手机号格式不正确");
            showToast("Định dạng số điện thoại không đúng");
            return;
        }
        LogUtil.d("RealNameFragment: 调用realnameWithMobile");

        if(!EmailValidator.isValid(email)){
            isRealNaming = false;
            LogUtil.d("RealNameFragment: Email format error");
            showToast("Hộp thư là không đúng");
            return;
        }

        presenter.realnameConfirm(captcha, mobile, name, gender, date, email, "VN");
    }

    /**
     * The phone number is checked first, then the same fields as in realNameConfirm except the
     * code. There is no isRealNaming guard; repeat requests are held back only by the send control
     * being unclickable during the countdown.
     */
    private void requestSms(){
        String mobile = mobileView.getText().toString();
        if (!VnPhoneValidator.isValidPhoneVn(mobile)) {
            showToast("Định dạng số điện thoại không đúng");
            return;
        }
        LogUtil.d("RealNameFragment: 请求发送验证码到手机号 = " + mobile);
        
        // 获取其他参数
        String name = nameView.getText().toString();
        String date = dateView.getText().toString();
        String email = emailView.getText().toString();
        
        // 通过RadioGroup的选中状态获取性别
        int maleId = getResources().getIdentifier("male", "id", getActivity().getPackageName());
        int femaleId = getResources().getIdentifier("female", "id", getActivity().getPackageName());
        
        String gender = "";
        if(genderView.getCheckedRadioButtonId() == maleId) {
            gender = "male";
        } else if(genderView.getCheckedRadioButtonId() == femaleId) {
            gender = "female";
        }
        
        LogUtil.d("RealNameFragment: 姓名 = " + name + ", 出生日期 = " + date + ", 性别 = " + gender + ", 手机号 = " + mobile);
        
        if (TextUtils.isEmpty(name)) {
            LogUtil.d("RealNameFragment: 姓名为空");
            showToast("Tên không phải là rỗng");
            return;
        }

        boolean validateDate = isValidDateFormat(date);
        if(!validateDate){
            showToast("Không đúng định dạng ngày, hãy dùng định dạng YYYY/MM/DD");
            return;
        }

        if(gender.isEmpty()){
            showToast("Hãy chọn giới tính");
            return;
        }

        if(!EmailValidator.isValid(email)){
            LogUtil.d("RealNameFragment: Email format error");
            showToast("Hộp thư là không đúng");
            return;
        }
        
        presenter.requestCaptcha(mobile, name, gender, date, email, "VN");
    }

    private void showDatePickerDialog() {
        // The picker opens on today's date unless the field already holds a date that passes
        // isValidDateFormat.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 如果已有日期，解析并设置初始值
        String currentDate = dateView.getText().toString();
        if (!TextUtils.isEmpty(currentDate) && isValidDateFormat(currentDate)) {
            try {
                String[] parts = currentDate.split("/");
                year = Integer.parseInt(parts[0]);
                // DatePicker months start at 0: "1990/05/20" opens at year 1990, month index 4,
                // day 20.
                month = Integer.parseInt(parts[1]) - 1; // Calendar月份从0开始
                day = Integer.parseInt(parts[2]);
            } catch (Exception e) {
                LogUtil.d("RealNameFragment: 解析日期失败，使用当前日期");
            }
        }

        // The dialog style is looked up by name, so a SpinnerDatePickerDialog style resource is
        // expected in the app package.
        int style = getResources().getIdentifier("SpinnerDatePickerDialog", "style", getActivity().getPackageName());
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), style ,
                (view, selectedYear, selectedMonth, selectedDay) -> {
                    // Adds 1 back to the zero-based month and zero-pads, so the text matches
                    // isValidDateFormat: year 1990, month 4, day 7 gives "1990/05/07".
                    String selectedDate = String.format("%04d/%02d/%02d", selectedYear, selectedMonth + 1, selectedDay);
                    dateView.setText(selectedDate);
                    LogUtil.d("RealNameFragment: 选择的日期 = " + selectedDate);
                }, year, month, day);


        // 设置日期范围限制
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()); // 不能选择未来日期

        // 设置最小日期为1900年
        Calendar minDate = Calendar.getInstance();
        // Only year, month and day are set, so minDate keeps the current time of day. 1900 matches
        // the lowest year that isValidDateFormat accepts.
        minDate.set(1900, Calendar.JANUARY, 1);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * 验证YYYY/MM/DD格式是否正确
     */
    private boolean isValidDateFormat(String date) {
        // Typed or picked text must be exactly four digits, two digits and two digits separated by
        // slashes; "1990/5/7" fails the pattern.
        if (TextUtils.isEmpty(date)) return false;

        // 检查格式 YYYY/MM/DD
        if (!date.matches("^\\d{4}/\\d{2}/\\d{2}$")) return false;

        try {
            String[] parts = date.split("/");
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);

            // 检查年份范围
            if (year < 1900 || year > 2100) return false;
            // 检查月份范围
            if (month < 1 || month > 12) return false;
            // 检查日期范围
            if (day < 1 || day > 31) return false;

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
