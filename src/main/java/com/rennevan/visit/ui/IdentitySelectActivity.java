/*
 * Lets a user choose the doctor or the patient path and opens the matching profile editor, passing
 * on the uid and pwd extras it received unchanged.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannevo.zyzk.R;

public class IdentitySelectActivity extends BaseActivity {
    String userId;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read once here; if either is absent it is null and is forwarded as null.
        userId = this.getIntent().getStringExtra("uid");
        password = this.getIntent().getStringExtra("pwd");
        setContentView(R.layout.layout_identity_select, "选择身份");

        findViewById(R.id.doctor_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentitySelectActivity.this, DoctorInfoEditActivity.class);
                intent.putExtra("uid", userId);
                intent.putExtra("pwd", password);
                // This screen does not finish itself, so going back from either editor returns
                // here to choose again.
                startActivity(intent);
            }
        });

        findViewById(R.id.patient_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentitySelectActivity.this, PersonalInfoEditActivity.class);
                intent.putExtra("uid", userId);
                intent.putExtra("pwd", password);
                startActivity(intent);
            }
        });

    }
}
