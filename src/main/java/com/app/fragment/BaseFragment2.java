/*
 * Base fragment that ties a presenter and a set of widgets to the fragment lifecycle, tracks first
 * visibility and later visibility changes, and reports page start and end to MobclickAgent.
 * onCreate gets the presenter from getPresenter and starts it, and onActivityCreated may replace
 * it with the widget's presenter; the later lifecycle callbacks forward to the presenter and to
 * every registered widget. Visibility comes from both setUserVisibleHint and onHiddenChanged and
 * passes through fragmentIsReady, so onFirstLoad runs once after creation. Page statistics use a
 * static currentTag shared by all instances, so only one page is counted as started at a time.
 * Subclasses set their layout through setContentView, and onCreateView returns it.
 */
package com.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerRegistry;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.presenter.BasePresenter;
import com.app.toast.ToastHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 描述 Fragment基类
 */

public abstract class BaseFragment2 extends Fragment {
    /**
     * Set in onAttach; used for strings, toasts and reading params from the host intent.
     */
    protected Activity activity = null;
    /**
     * Starts as getPresenter's result, may be replaced by the widget's presenter in onAfterCreate,
     * and is cleared in onDestroy.
     */
    private BasePresenter presenter = null;
    protected View rootView;
    /**
     * 挂件
     */
    private CoreWidget iWidget = null;

    /**
     * 挂件集合
     */
    private Set<CoreWidget> widgetSet = null;

    /**
     * True while this fragment is the page counted as started; it stops repeated onPageStart or
     * onPageEnd calls from reporting twice.
     */
    protected boolean isPageStart = false;

    /**
     * When false, onPageStart and onPageEnd return without doing anything.
     */
    private boolean isNeedStatistical = true;

    /**
     * Static, so it is shared by every BaseFragment2: it holds the tag of the page currently
     * started, or null when none is. Only a fragment that finds it empty can start a page.
     */
    private static String currentTag;

    /**
     * Copy of currentTag taken in onPause and checked in onResume.
     */
    private String lastTag = null;

    private boolean hasDestroy = false;

    //是否创建过,当Fragment未被实例化时，即使setUserVisibleHint(true)也不会调用onFirstLoad
    private boolean isCreated = false;
    private boolean isFirst = true; // 第一次初始化数据


    protected abstract BasePresenter getPresenter();

    /**
     * fragment准备好,绘图和setuservisiblehit的时机哪一个后，就执行
     */
    private void fragmentIsReady(boolean isVisibleNow) {
        // isCreated is false before onCreate and after onDestroy, so visibility calls made then
        // are ignored; onCreate calls this again with the current hint.
        if (!isCreated) {//如果fragment还没创建，不能加载数据
            return;
        }
        // The first visible signal triggers onFirstLoad and invisible signals before it are
        // dropped; after that every signal, repeats included, goes to onFragmentVisibleChange.
        // Example: false, true, false gives nothing, onFirstLoad, then
        // onFragmentVisibleChange(false).
        if (isFirst && isVisibleNow) {
            onFirstLoad();  //第一次可见加载数据
            isFirst = false;
        } else if (!isFirst) {
            onFragmentVisibleChange(isVisibleNow);
        }
    }


    /**
     * 首次可见加载数据
     */
    public void onFirstLoad() {

    }

    /**
     * 可见状态改变
     *
     * @param isVisibleNow 是否可见
     */
    public void onFragmentVisibleChange(boolean isVisibleNow) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onBeforeCreate fills presenter from getPresenter, so it must run before the null check
        // below; an override that skips super leaves presenter null here.
        onBeforeCreate(savedInstanceState);
        MLog.i("fragment", getFragmentTAG() + " oncreate  ");
        if (null != presenter) {
            presenter.onStart(getActivity());
        }
        // Subclasses call setContentView here; rootView has to be set before onCreateView runs.
        onCreateContent(savedInstanceState);
        isCreated = true;
        // Handles a setUserVisibleHint(true) that arrived before creation and was ignored then.
        fragmentIsReady(getUserVisibleHint());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAfterCreate(savedInstanceState);
        MLog.i("fragment", getFragmentTAG() + " onActivityCreated  ");
    }

    public void setContentView(int layout) {
        // rootView stays null until this is called, and onCreateView then returns null, leaving
        // the fragment without a view.
        rootView = LayoutInflater.from(getContext()).inflate(layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    public String getFragmentTAG() {
        // The class name is the tag for logs and statistics, so two instances of one class share a
        // tag.
        return getClass().getName();
    }


    /**
     * 在onCreate方法之前执行
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {
        this.presenter = getPresenter();
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        /**
         * 在这里调用onCreateWidget创建一个挂件给BasePresenter
         */
        iWidget = this.onCreateWidget();
        // Called even with a null widget, which only creates the empty set. With a widget, its
        // presenter replaces the one from getPresenter and is started.
        registerWidget(iWidget);
        if (null != iWidget) {
            this.presenter = iWidget.getPresenter();
            presenter.onStart(getActivity());
        }
        if (null != iWidget) {
            // The widget receives the host activity's intent, so getActivity must be non-null at
            // this point.
            iWidget.onIntent(getActivity().getIntent());
        }
        addViewAction();
    }

    /**
     * 创建挂件，默认没有挂件
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    /**
     * 子类在此添加视图事件，默认空实现
     */
    protected void addViewAction() {

    }

    /*************************************
     * activity跳转
     **********************************************/

    public void goTo(Class<? extends Activity> activity) {
        // A request code of -1 is used for a plain start that expects no result.
        goTo(activity, -1);
    }

    public void goTo(Class<? extends Activity> activity, Form params) {
        goTo(activity, params, -1);
    }

    public void goTo(final Class<? extends Activity> activity,
                     final int requestCode) {
        goTo(activity, (Form) null, requestCode);
    }

    /**
     * The JSON string is handed on as is, without a request code.
     */
    public void goTo(Class<? extends Activity> activity, String json) {
        ControllerRegistry.app().startActivity(activity, json);
    }

    public void goTo(Class<? extends Activity> activity, Form params,
                     int requestCode) {
        ControllerRegistry.app().startActivity(activity, params, false, requestCode);
    }

    public void goToForResult(Class<? extends Activity> activity,
                              int requestCode) {
        goToForResult(activity, null, requestCode);
    }

    /**
     * params is passed on together with the activity class and request code.
     */
    public void goToForResult(Class<? extends Activity> activity, Form params,
                              int requestCode) {
        // A null form picks the overload that takes no form.
        if (null == params) {
            ControllerRegistry.app().startActivityForResult(activity, requestCode);
        } else {
            ControllerRegistry.app().startActivityForResult(activity, params, requestCode);
        }
    }

    /**
     * fragment的参数
     */
    public <T> T getParam() {
        // Reads from the host activity's intent, so activity must be set by onAttach first; the
        // cast is unchecked, so a wrong T only fails where the caller assigns the result.
        return (T) getParam(activity.getIntent());
    }

    public <T> T getParam(Intent it) {
        return (T) ControllerRegistry.app().getForm(it);
    }

    protected String getResString(final int id, final Object... objects) {
        // Falls back to the application context when the activity cannot be used, and to an empty
        // string when neither is there; the one-argument overload below has no context fallback.
        if (Util.isActivityUseable(this.activity)) {
            return this.activity.getString(id, objects);
        } else {
            Context context = RuntimeData.getInstance().getContext();
            if (null != context) {
                return context.getString(id, objects);
            } else {
                return "";
            }
        }
    }

    protected String getResString(int id) {
        if (Util.isActivityUseable(this.activity)) {
            String msg = this.activity.getString(id);
            return msg;
        } else {
            return "";
        }
    }

    public void showProgress() {
        // Shows an empty message with the first flag true, while showProgress(String) passes
        // false.
        showProgress("", true, false);
    }

    public void showProgress(final int resID) {
        showProgress(getResString(resID));
    }

    public void showProgress(final int resID, final boolean cancelable) {
        showProgress(getResString(resID), cancelable, false);
    }

    /**
     * 展示进度条
     *
     * @param msg 提示内容
     */
    public void showProgress(final String msg) {
        showProgress(msg, false, false);
    }

    public void showProgress(final int resID, final boolean cancelable,
                             final boolean cancelable2) {
        showProgress(getResString(resID), cancelable, cancelable2);
    }

    /**
     * 展示加载圈
     *
     * @param msg         提示内容
     */
    public void showProgress(String msg, final boolean cancelable,
                             final boolean cancelable2) {
        // The dialog goes to whatever activity RuntimeData reports as current, which may not be
        // this fragment's host; nothing is shown unless it is a CoreActivity.
        CoreActivity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.showProgress(msg, cancelable, cancelable2);
        }
    }

    /**
     * 隐藏加载圈
     */
    public void hideProgress() {
        CoreActivity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
    }

    /**
     * 取消加载
     */
    public void cancelProgress() {
        // Each widget hides its own progress first, then the activity-level one is hidden.
        if (widgetSet != null) {
            for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                    .hasNext(); ) {
                CoreWidget iWidget = iterator.next();
                iWidget.hideProgress();
            }
        }
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelToast();
        if (null != presenter) {
            this.presenter.onPause();
        }
        // Copied before onPageEnd clears the shared tag, so onResume can tell whether this
        // fragment was the counted page.
        lastTag = currentTag;
        onPageEnd();
        notifyFragmentInViewPager(true);

        if (widgetSet != null) {
            for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                    .hasNext(); ) {
                CoreWidget iWidget = iterator.next();
                iWidget.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) {
            this.presenter.onResume();
        }

        // Restarts statistics only when no page was counted at pause or this fragment was it.
        // Example: lastTag equals this class name and it starts; lastTag names another class and
        // it does not.
        if (TextUtils.isEmpty(lastTag) || lastTag.equals(getFragmentTAG())) {
            onPageStart();
            notifyFragmentInViewPager(false);
        }

        if (widgetSet != null) {
            for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                    .hasNext(); ) {
                CoreWidget iWidget = iterator.next();
                iWidget.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Flags are set before super and the presenter teardown, so later visibility calls reach
        // no load logic.
        hasDestroy = true;
        isCreated = false;
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
        cancelProgress();
        if (widgetSet != null) {
            for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                    .hasNext(); ) {
                CoreWidget iWidget = iterator.next();
                iWidget.onDestroy();
            }
        }
    }

    public boolean hasDestroy() {
        return hasDestroy;
    }

    public void onNewIntent(Intent it) {
        if (widgetSet != null) {
            for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                    .hasNext(); ) {
                CoreWidget iWidget = iterator.next();
                iWidget.onNewIntent(it);
            }
        }
    }

    public void onStop() {
        super.onStop();
        if (widgetSet != null) {
            for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                    .hasNext(); ) {
                CoreWidget iWidget = iterator.next();
                iWidget.onStop();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    public void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                    .hasNext(); ) {
                CoreWidget iWidget = iterator.next();
                iWidget.onStart();
            }
        }
    }

    /*** toast **********/

    public void showToast(int idRes) {
        final String str = getResString(idRes);
        this.showToast(str);
    }

    protected void registerWidget(final CoreWidget widget) {
        if (widgetSet == null) {
            widgetSet = new HashSet<CoreWidget>();
        }
        // Null widgets are ignored; the set does not keep registration order, so widgets are
        // called in no fixed order.
        if (widget != null && !widgetSet.contains(widget)) {
            widgetSet.add(widget);
        }

    }

    public void showToast(final String text) {
        ToastHelper.getInstance().showShortToast(activity, text);
    }

    protected void cancelToast() {
        ToastHelper.getInstance().cancelToast();
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // Every widget gets the key event; once one returns true the rest still receive it but
        // their results are ignored, and the method returns true if any widget intercepted.
        boolean intercept = false;
        if (null == widgetSet)
            return intercept;
        for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                .hasNext(); ) {
            CoreWidget iWidget = iterator.next();

            if (intercept) {
                iWidget.onKeyDown(keyCode, event);
            } else {
                intercept = iWidget.onKeyDown(keyCode, event);
            }
        }
        return intercept;
    }

    public boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        boolean intercept = false;
        if (null == widgetSet)
            return intercept;
        for (Iterator<CoreWidget> iterator = widgetSet.iterator(); iterator
                .hasNext(); ) {
            CoreWidget iWidget = iterator.next();

            if (intercept) {
                iWidget.onKeyUp(keyCode, event);
            } else {
                intercept = iWidget.onKeyUp(keyCode, event);
            }
        }
        return intercept;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MLog.i("fragment", getFragmentTAG() + " onHiddenChanged  " + hidden);
        // The hidden flag is passed as the pause flag, so the selected child page ends when this
        // fragment hides and starts when it shows.
        notifyFragmentInViewPager(hidden);
        if (hidden) {
            onPageEnd();
        } else {
            onPageStart();
        }
        fragmentIsReady(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MLog.i("fragment", getFragmentTAG() + " setUserVisibleHint  " + isVisibleToUser);
        if (isVisibleToUser) {
            onPageStart();
        } else {
            onPageEnd();
        }
        // Passes the stored hint, which equals isVisibleToUser after the super call.
        fragmentIsReady(getUserVisibleHint());
    }

    public synchronized void onPageStart() {
        if (!isNeedStatistical) {
            return;
        }
        if (isPageStart) {
            return;
        }
        String name = getFragmentTAG();
        // Starts only when no other fragment holds currentTag; otherwise isPageStart stays false
        // and a later onPageEnd does nothing either.
        if (TextUtils.isEmpty(currentTag)) {
            isPageStart = true;
            currentTag = name;
            MLog.i("fragment", "开始 " + currentTag + "");
            MobclickAgent.onPageStart(currentTag);
        }
    }

    public synchronized void onPageEnd() {
        if (!isNeedStatistical) {
            return;
        }
        // Clears the shared tag so another fragment can start its page.
        if (isPageStart) {
            isPageStart = false;
            MLog.i("fragment", "结束 " + currentTag);
            MobclickAgent.onPageEnd(currentTag);
            currentTag = null;
        }
    }

    protected void setNeedStatistical(boolean isNeedStatistical) {
        this.isNeedStatistical = isNeedStatistical;
    }

    protected CoreActivity getCurrentActivity() {
        AppCompatActivity currentActivity = RuntimeData.getInstance()
                .getCurrentActivity();
        // Null when there is no current activity or it is not a CoreActivity.
        if (currentActivity instanceof CoreActivity) {
            return (CoreActivity) currentActivity;
        } else {
            return null;
        }
    }

    protected int getCurrentFragmentIndex() {
        // The default of -1 means there is no child page; subclasses holding a ViewPager return
        // the selected index.
        return -1;
    }


      /*************************************
     * fragment嵌套viewpager
     **********************************************/

    protected void notifyFragmentInViewPager(boolean onPause) {
        // getChildFragmentManager requires the fragment to be added.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> allfragments = fragmentManager
                .getFragments();
        if (null != allfragments && allfragments.size() > 0) {
            int index = getCurrentFragmentIndex();
            // An index outside the child list is ignored, and only BaseFragment2 children are
            // forwarded to.
            if (index > -1 && index < allfragments.size()) {
                Fragment fragment = allfragments.get(index);
                if (fragment instanceof BaseFragment2) {
                    BaseFragment2 fragment2 = (BaseFragment2) fragment;
                    if (onPause) {
                        fragment2.onPageEnd();
                    } else {
                        fragment2.onPageStart();
                    }
                }
            }
        }
    }
}
