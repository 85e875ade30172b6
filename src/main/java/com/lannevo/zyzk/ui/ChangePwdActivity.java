/*
 * Lets the user change their password. onCreate binds the three input fields and turns the text on
 * the right of the title bar into the submit button. onClick checks the input and posts the
 * encoded old and new passwords, and onEventMainThread handles the server's reply. The request and
 * its reply are linked only through the event bus. A reply is accepted only when it was posted for
 * this activity class, reports status 0 and came from the password-change URL.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.requestbean.PwdChangeRequestBean;
import com.lannevo.zyzk.model.PwdChangeSubmitModel;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

/**
 * <pre>
 *     desc   :修改密码
 * </pre>
 */

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{
    private EditText oldPwdEdit,newPwdEdit,confirmPwdEdit;
    /**
     * Trimmed copies of the three fields, refreshed on each submit click, so surrounding spaces
     * are never sent.
     */
    private String oldPwd,newPwd,confirmPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pwd_change, "更改密码");
        oldPwdEdit=(EditText)findViewById(R.id.et_pwd_old);
        newPwdEdit=(EditText)findViewById(R.id.et_pwd_new1);
        confirmPwdEdit=(EditText)findViewById(R.id.et_pwd_new2);
        title_right_tv.setText("完成");
        title_right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each check shows a toast and returns early, so no request is sent unless the old and
            // new passwords are both non-empty and the confirmation matches exactly. An empty
            // confirmation fails the equality check whenever a new password is set.
            case R.id.title_right_tv_base:
                oldPwd=oldPwdEdit.getText().toString().trim();
                if(TextUtils.isEmpty(oldPwd)){
                    Toast.makeText(this,"旧密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                newPwd=newPwdEdit.getText().toString().trim();
                if(TextUtils.isEmpty(newPwd)){
                    Toast.makeText(this,"新密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                confirmPwd=confirmPwdEdit.getText().toString().trim();
                if(!newPwd.equals(confirmPwd)){
                    Toast.makeText(this,"两次输入的新密码必须相同",Toast.LENGTH_SHORT).show();
                    return;
                }
                PwdChangeSubmitModel submitModel = new PwdChangeSubmitModel();
                submitModel.opwd = oldPwd;
                submitModel.npwd = newPwd;
                Gson serializer = new Gson();
                // The model is serialized to JSON with fields opwd and npwd, turned into bytes
                // with the platform's default charset, then Base64-encoded. The DEFAULT flags wrap
                // long output with line breaks and end it with a newline.
                String vcode = Base64.encodeToString(serializer.toJson(submitModel).getBytes(),
                        Base64.DEFAULT);
                PwdChangeRequestBean pwdChangeRequestBean = new PwdChangeRequestBean();
                pwdChangeRequestBean.pwds = vcode;
                mHttpExecutor.executePostRequest(ApiUrls.CHANGE_PWD_URL,
                        pwdChangeRequestBean,
                        NewBaseResponseBean.class,this,null);
                break;
        }
    }
    public void onEventMainThread(NewBaseResponseBean newBaseResponseBean) {
        if (newBaseResponseBean != null) {
            RequestParams requestParams = newBaseResponseBean.requestParams;
            if (requestParams.posterClass != ChangePwdActivity.class) {
                return;
            }
            // A non-zero status is dropped without any message here, so the screen stays open for
            // another attempt.
            if (newBaseResponseBean.status != 0) {
                return;
            }
            if (requestParams.url.equals(ApiUrls.CHANGE_PWD_URL)) {
                ToastUtils.showToast(getApplicationContext(), "修改密码成功");
                finish();
            }
        }
    }
}
