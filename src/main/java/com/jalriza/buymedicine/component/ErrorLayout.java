/*
 * Full-screen status overlay that shows a no-data, loading or network-error state, or hides
 * itself. setErrorType records the state, decides whether taps are forwarded, and then shows
 * either a custom view registered for that state or the built-in icon-and-text view. The texts and
 * icons come from the ErrorLayout styled attributes and can be replaced with setters. The
 * setVisibility override keeps mErrorState at HIDE_LAYOUT whenever the view is gone, so
 * getErrorState matches what is shown.
 */
package com.jalriza.buymedicine.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

public class ErrorLayout extends FrameLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NODATA_ENABLE_CLICK = 5;

    private TextView mTvErrorText;
    private ImageView mIvErrorIcon;
    private View mNormalLayout;
    private FrameLayout mCustomLayout;
    private OnClickListener listener;
    private boolean clickEnable = true;
    private Context context;

    // 错误状态默认值
    private String strNoData = "";
    private String strLoading = "";
    private String strNetError = "";
    private Drawable drwNodata = null;
    private Drawable drwLoading = null;
    private Drawable drwNetError = null;

    private ViewGroup.LayoutParams cusLayoutPara;
    /**
     * Holds custom views under the keys NETWORK_ERROR, NETWORK_LOADING and NODATA.
     * NODATA_ENABLE_CLICK reuses the NODATA entry.
     */
    private SparseArray<View> customViews = new SparseArray<View>(3);
    private int mErrorState;

    public ErrorLayout(Context context) {
        this(context, null);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        TypedArray tArr = context.obtainStyledAttributes(attrs,
                R.styleable.ErrorLayout, defStyleAttr, 0);
        strNoData = tArr.getString(0);
        drwNodata = tArr.getDrawable(1);

        strLoading = tArr.getString(4);
        drwLoading = tArr.getDrawable(5);

        strNetError = tArr.getString(2);
        drwNetError = tArr.getDrawable(3);
        tArr.recycle();

        // initViews must run first, because the layout params below are built from mCustomLayout.
        initViews();
        // Without XML attributes, custom views fill the whole container.
        cusLayoutPara = attrs != null ? mCustomLayout.generateLayoutParams(attrs)
                : new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initViews() {
        inflate(context, R.layout.view_error_layout, this);
        // An opaque white background hides whatever content lies underneath the overlay.
        setBackgroundColor(0xffffffff);
        // The layout listens to its own clicks, so onClick can filter them by state before passing
        // them on.
        setOnClickListener(this);
        mNormalLayout = findViewById(R.id.rl_normal_layout);
        mIvErrorIcon = (ImageView) findViewById(R.id.iv_error_icon);
        mTvErrorText = (TextView) findViewById(R.id.tv_error_text);
        mCustomLayout = (FrameLayout) findViewById(R.id.custom_layout);
        // Starts hidden, which through the setVisibility override also sets mErrorState to
        // HIDE_LAYOUT.
        setVisibility(GONE);
    }

    /**
     * 隐藏提示
     *
     * @Title: dismiss
     */
    public void dismiss() {
        setErrorType(HIDE_LAYOUT);
    }

    public int getErrorState() {
        return mErrorState;
    }

    @Override
    public void onClick(View v) {
        // Taps are forwarded only in the NETWORK_ERROR and NODATA_ENABLE_CLICK states, where
        // clickEnable is true.
        if (clickEnable && listener != null) {
            listener.onClick(v);
        }
    }

    public void setErrorType(int errorType) {
        // The view is made visible before the state is stored, because for unknown types
        // setErrorView hides it again. For example, setErrorType(7) stores 7, and then the default
        // branch calls setVisibility(GONE), which resets mErrorState to HIDE_LAYOUT.
        setVisibility(VISIBLE);
        mErrorState = errorType;
        clickEnable = (errorType == NETWORK_ERROR)
                || (errorType == NODATA_ENABLE_CLICK);
        setErrorView(errorType);
    }

    private void setErrorView(int errType) {
        // Stops any looping loading animation before the icon or view is swapped, so it does not
        // keep running out of sight.
        stopErrorIconAnim();
        switch (errType) {
            case NODATA:
            case NODATA_ENABLE_CLICK:
                View cusView = getNoDataCustomView();
                if (cusView != null) {
                    showErrorCustomView(cusView);
                } else {
                    showErrorNormalView(strNoData, drwNodata);
                }
                break;
            case NETWORK_LOADING:
                View cusLView = getNetLoadingCustomView();
                if (cusLView != null) {
                    showErrorCustomView(cusLView);
                } else {
                    showErrorNormalView(strLoading, drwLoading);
                    // Runs after showErrorNormalView so it animates the icon that was just set. A
                    // custom loading view gets no animation.
                    startErrorIconAnim();
                }
                break;
            case NETWORK_ERROR:
                View cusNetView = getNetErrCustomView();
                if (cusNetView != null) {
                    showErrorCustomView(cusNetView);
                } else {
                    showErrorNormalView(strNetError, drwNetError);
                }
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private void showErrorNormalView(String text, Drawable drawable) {
        mNormalLayout.setVisibility(View.VISIBLE);
        mCustomLayout.setVisibility(View.GONE);
        // Hides the text when it is null or empty, which is the case when the attribute was not
        // set and no setter was called.
        if (TextUtils.isEmpty(text)) {
            mTvErrorText.setVisibility(View.GONE);
        } else {
            mTvErrorText.setVisibility(View.VISIBLE);
            mTvErrorText.setText(text);
        }
        if (drawable == null) {
            mIvErrorIcon.setVisibility(View.GONE);
            mIvErrorIcon.setImageDrawable(null);
        } else {
            mIvErrorIcon.setVisibility(View.VISIBLE);
            mIvErrorIcon.setImageDrawable(drawable);
        }
    }

    private void showErrorCustomView(View view) {
        mNormalLayout.setVisibility(View.GONE);
        mCustomLayout.setVisibility(View.VISIBLE);
        if (view != null) {
            // Clearing the container first keeps a single custom view in it. It also detaches a
            // view that is being shown again, so addView does not get a child that still has a
            // parent.
            mCustomLayout.removeAllViews();
            mCustomLayout.addView(view, cusLayoutPara);
        }
    }

    /**
     * 开始图形动画
     *
     * @Title: startErrorIconAnim
     */
    private void startErrorIconAnim() {
        Drawable drw = mIvErrorIcon.getDrawable();
        if (drw != null && drw instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drw;
            // Makes the loading animation loop instead of stopping after one pass.
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        }
    }

    /**
     * 停止图形动画
     *
     * @Title: stopErrorIconAnim
     */
    private void stopErrorIconAnim() {
        Drawable drw = mIvErrorIcon.getDrawable();
        if (drw != null && drw instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drw;
            animationDrawable.stop();
        }
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            // Any path that hides the layout, including dismiss and unknown types, leaves the
            // state as HIDE_LAYOUT.
            mErrorState = HIDE_LAYOUT;
        }
        super.setVisibility(visibility);
    }

    private View getNetErrCustomView() {
        return customViews.get(NETWORK_ERROR);
    }

    private View getNetLoadingCustomView() {
        return customViews.get(NETWORK_LOADING);
    }

    private View getNoDataCustomView() {
        return customViews.get(NODATA);
    }

    public void setNetErrCustomView(View cusView) {
        customViews.put(NETWORK_ERROR, cusView);
    }

    public void setNetLoadingCustomView(View cusView) {
        customViews.put(NETWORK_LOADING, cusView);
    }

    public void setNoDataCustomView(View cusView) {
        customViews.put(NODATA, cusView);
    }

    public void setStrNoData(String strNoData) {
        this.strNoData = strNoData;
    }

    public void setStrLoading(String strLoading) {
        this.strLoading = strLoading;
    }

    public void setStrNetError(String strNetError) {
        this.strNetError = strNetError;
    }

    public void setDrwNodata(Drawable drwNodata) {
        this.drwNodata = drwNodata;
    }

    public void setDrwLoading(Drawable drwLoading) {
        this.drwLoading = drwLoading;
    }

    public void setDrwNetError(Drawable drwNetError) {
        this.drwNetError = drwNetError;
    }
}
