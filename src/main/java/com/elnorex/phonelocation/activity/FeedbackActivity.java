/*
 * Collects feedback: a type picked from a list dialog, plus typed content and a phone number. The
 * submit button checks the three fields for blanks in that order and toasts about the first one
 * that is empty. Otherwise it shows the loading dialog, and after 700 ms it hides it, clears all
 * three fields and toasts success.
 */
package com.elnorex.phonelocation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.util.T;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private String[] mItems;
    private TextView tvSpinner;
    private EditText etContent;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("建议反馈");
    }

    @Override
    protected void initView() {
        // The options come from a string array resource and feed the choice dialog opened in
        // onClick.
        mItems = getResources().getStringArray(R.array.feedback_type);
        etContent = findViewById(R.id.etContent);
        etPhone = findViewById(R.id.etPhone);
        tvSpinner = findViewById(R.id.tvSpinner);
        tvSpinner.setOnClickListener(this);
        //提交
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            // Checks stop at the first blank field; for example, with a type and content filled
            // but a blank phone, only the phone prompt appears.
            if (tvSpinner.getText().toString().trim().equals("")) {
                T.showShort(context, "请选择意见类型");
                return;
            }
            if (etContent.getText().toString().trim().equals("")) {
                T.showShort(context, "请输入你的意见反馈");
                return;
            }
            if (etPhone.getText().toString().trim().equals("")) {
                T.showShort(context, "请输入手机号码");
                return;
            }
            showProgress();
            //模拟网络请求
            new Handler().postDelayed(() -> {
                hideProgress();
                etContent.setText("");
                etPhone.setText("");
                tvSpinner.setText("");
                T.showShort(context, "提交成功");
            }, 700);
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    public void onClick(View view) {
        // BaseActivity's onClick is empty, so this call has no effect.
        super.onClick(view);
        if (view.getId() == R.id.tvSpinner) {
            // The chosen string is written into tvSpinner, which is exactly what the submit check
            // reads.
            DialogTextViewBuilder.setChoiceDialog(context, "选择意见类型", mItems, new DialogTextViewBuilder.DialogChoiceListener() {
                @Override
                public void onChoice(DialogInterface dialogInterface, int i, String s) {
                    tvSpinner.setText(s);
                }
            });
        }
    }
}
