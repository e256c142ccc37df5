/*
 * Shows either the user agreement or the privacy policy as plain text read from an asset file. The
 * choice depends on the parameter passed to the activity, and the title bar offers only a back
 * button. The widget and presenter mechanism used by the other screens is not used here.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.Util;
import com.bravatro.payment2.PolicyCallback;
import com.bravatro.assemble.R;

/**
 * 用户协议，隐私政策
 */
public class UserPolicyActivity extends BaseActivity implements PolicyCallback {

    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不延迟加载运行时数据
        isLazyRuntimeData = false;
        setNeedStatistical(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_policy);
        super.onCreateContent(savedInstanceState);
        contentText = (TextView) findViewById(R.id.tv_content);
        String source;
        // TextUtils.equals accepts null: a parameter of "1" shows agreement.txt, and anything
        // else, null included, shows privacy.txt.
        if (TextUtils.equals(getParamStr(), "1")) {
            setTitle("用户协议");
            source = Util.getFromAssets(this, "agreement.txt");
        } else {
            setTitle("隐私协议");
            source = Util.getFromAssets(this, "privacy.txt");
        }
        // A missing or empty asset shows a fixed placeholder instead of a blank page.
        if (TextUtils.isEmpty(source)) {
            source = "未配置";
        }
        contentText.setText(source);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

}
