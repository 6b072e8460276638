/*
 * Base for fragments that inflate a layout from setContentView, wire views in initView and load
 * data lazily. isInit and isLoad track whether the view exists and whether lazyLoad has run.
 * isCanLoadData is re-checked both when the view is created and when the visibility hint changes,
 * so loading waits until the view exists and the fragment is visible. onDestroyView resets both
 * flags so a recreated view loads again. A shared toolbar helper shows optional left and right
 * buttons that report to onClick.
 */
package com.pelveno.minhanhui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.NoticeActivity;
import com.pelveno.minhanhui.utils.L;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View view;
    protected boolean isInit = false;//是否初始化完成
    protected boolean isLoad = false;//是否已加载数据
    protected final String TAG = BaseFragment.class.getSimpleName();

    /**
     * 布局的资源文件
     */
    protected abstract int setContentView();

    /**
     * 执行初始化操作 在 onCreateView()方法掉用 之后执行
     */
    protected abstract void initView();

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    /**
     * 停止加载数据
     */
    protected void stopLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        //在布局加载完毕后置为true表示初始化完成
        isInit = true;
        //是否加载数据判断
        isCanLoadData();
        // Runs after isCanLoadData, so when the fragment is already visible, lazyLoad is called
        // before initView.
        initView();
        return view;
    }

    /**
     * 判断是否可以加载数据
     */
    private void isCanLoadData() {
        //首先需要初始化完成
        if (!isInit) {
            // Example: setUserVisibleHint(true) arriving before onCreateView lands here and does
            // nothing; onCreateView later sets isInit and repeats the check, which then calls
            // lazyLoad.
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();//懒加载
            isLoad = true;
        } else {
            //已经加载过则停止加载
            if (isLoad) {
                // stopLoad only fires on becoming hidden after lazyLoad has run at least once
                // since the view was created.
                stopLoad();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //是否加载数据判断
        isCanLoadData();
    }

    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected View getContentView() {
        return view;
    }

    protected void toolBar(boolean isLeftShow, String title, boolean isRightShow) {
        if (isLeftShow) {
            RelativeLayout toolLeftRl = findViewById(R.id.include_tool_left_btn);
            toolLeftRl.setVisibility(View.VISIBLE);
            toolLeftRl.setOnClickListener(this);
        }
        // title must not be null; an empty string keeps the layout's own title text.
        if (!title.isEmpty()) {
            TextView textView = findViewById(R.id.include_tool_tv);
            textView.setText(title);
        }
        if (isRightShow) {
            RelativeLayout toolRightRl = findViewById(R.id.include_tool_right_btn);
            toolRightRl.setVisibility(View.VISIBLE);
            toolRightRl.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        L.e("fragment_onclick");

        switch (v.getId()) {

            case R.id.include_tool_right_btn:
                startActivity(new Intent(getContext(), NoticeActivity.class));
                break;
            default:

                break;
        }
    }

}
