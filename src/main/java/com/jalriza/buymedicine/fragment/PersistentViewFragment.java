/*
 * Keeps one inflated root view across onCreateView calls so a recreated fragment view reuses the
 * same widgets instead of inflating again. Subclasses give the layout id and a setup hook.
 * onViewCreated calls that hook only when getPersistentView has just inflated a fresh view. The
 * hasInitializedRootView flag carries that fact from getPersistentView to onViewCreated, so the
 * two must run in that order.
 */
package com.jalriza.buymedicine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZalteZa.fragment.BaseFragment;

public abstract class PersistentViewFragment extends BaseFragment {
    protected View rootView;
    protected boolean hasInitializedRootView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPersistentView(inflater, container, savedInstanceState, getLayoutIds());
    }

    /**
     * 初始化布局和UI控件view
     */
    protected View getPersistentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState, int layouId) {
        if (!wanneUserCacheView()) {// 如果不要缓存fragment，就重置rootView为空
            rootView = null;
        }

        // 因为共享view只能有一个parent,所以改变显示前需要先检查并从parent中移除
        if (rootView == null) {
            // Inflated with no root, so no layout params from the container are applied here; the
            // fragment framework attaches the returned view.
            rootView = inflater.inflate(layouId, null);
            hasInitializedRootView = false;
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Reusing the view means doInitialSetUp is skipped, so widget references kept by the
            // subclass from the first setup stay valid.
            hasInitializedRootView = true;
        }
        return rootView;
    }

    protected abstract void doInitialSetUp(View view, Bundle savedInstanceState);

    protected abstract int getLayoutIds();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hasInitializedRootView) { // 加载fragment内容等工作。
            hasInitializedRootView = true;
            doInitialSetUp(view, savedInstanceState);
        }
    }

    /**
     * A subclass returning false gets a fresh inflation and a new doInitialSetUp on every
     * onCreateView.
     */
    protected boolean wanneUserCacheView() {
        return true;
    }
}
