/*
 * A top bar with a back view, a title and an action icon, inflated into itself. It starts hidden,
 * setTitle makes it visible, and init clears the title, hides the icon and hides the bar again.
 * Setters return this so calls can be chained.
 */
package cn.com.calvera.android.kindframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.com.calvera.android.kindframe.R;

/**
 * 顶部导航栏：返回、标题、右侧操作图标。设置标题前不显示。
 */
public class KindToolBar extends RelativeLayout {
    private TextView mBackView;
    private TextView mTitleView;
    private ImageView mActionView;

    public KindToolBar(Context context) {
        this(context, null);
    }

    public KindToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this bar and
        // the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.kind_frame_layout_toolbar, this, true);
        mBackView = findViewById(R.id.kind_frame_id_toolbar_back);
        mTitleView = findViewById(R.id.kind_frame_id_toolbar_title);
        mActionView = findViewById(R.id.kind_frame_id_toolbar_action);
        setVisibility(GONE);
    }

    /**
     * 恢复为隐藏状态（浏览器页面自带头部）
     */
    public KindToolBar init() {
        mTitleView.setText("");
        // init leaves the back view's visibility and both click listeners unchanged.
        mActionView.setVisibility(GONE);
        setVisibility(GONE);
        return this;
    }

    public KindToolBar showBack(boolean show) {
        mBackView.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public KindToolBar setOnBackClickListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置标题并显示导航栏
     */
    public KindToolBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        setVisibility(VISIBLE);
        return this;
    }

    public KindToolBar setActionIcon(Context context, @DrawableRes int resId) {
        // Loaded through ContextCompat with the given context, so theme-dependent drawables
        // resolve against that context.
        mActionView.setImageDrawable(ContextCompat.getDrawable(context, resId));
        // Setting an icon also shows the action view, which init hides again.
        mActionView.setVisibility(VISIBLE);
        return this;
    }

    public KindToolBar setOnActionClickListener(View.OnClickListener listener) {
        mActionView.setOnClickListener(listener);
        return this;
    }
}
