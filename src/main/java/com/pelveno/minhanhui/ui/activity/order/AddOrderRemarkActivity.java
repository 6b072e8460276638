/*
 * Lets the user edit an order remark: a non-empty REMARK extra pre-fills the text field, and
 * tapping submit returns the text as result code 801 under the same REMARK key, then closes the
 * screen.
 */
package com.pelveno.minhanhui.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.BaseActivity;

public class AddOrderRemarkActivity extends BaseActivity {
    private EditText et;
    private String remark = "";

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "备注", false);
        remark = getIntent().getStringExtra("REMARK");
        et = findViewById(R.id.activity_add_order_remark_et);
        findViewById(R.id.activity_add_order_remark_submit).setOnClickListener(this);
        // A null or empty extra leaves the field blank, so submit then returns an empty string
        // rather than null.
        if (remark != null && !remark.equals("")) {
            et.setText(remark);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_add_order_remark;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_add_order_remark_submit:
                Intent intent = new Intent(this, OrderInfoActivity.class);
                intent.putExtra("REMARK", et.getText().toString());
                setResult(801, intent);
                finish();
        }
    }

}
