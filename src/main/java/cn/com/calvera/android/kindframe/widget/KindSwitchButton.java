/*
 * A drawn on/off switch. The state lives in mOpen, onDraw paints a rounded track and a round thumb
 * from it, and a click flips the state and then calls the listener. setOpen changes the state and
 * redraws without calling the listener, so code can set the initial value silently.
 */
package cn.com.calvera.android.kindframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.calvera.android.kindframe.R;

/**
 * 开关按钮：点击切换开/关并回调状态监听；setOpen只改状态不回调。
 */
public class KindSwitchButton extends View {
    private boolean mOpen;
    private OnStateChangedListener mOnStateChangedListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mOpenColor;
    private final int mCloseColor;
    private final int mThumbColor;

    public KindSwitchButton(Context context) {
        this(context, null);
    }

    public KindSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOpenColor = ContextCompat.getColor(context, R.color.kind_frame_color_main);
        mCloseColor = ContextCompat.getColor(context, R.color.kind_frame_color_switch_off);
        mThumbColor = ContextCompat.getColor(context, R.color.kind_frame_color_white);
        // Clickable so taps reach performClick, which does the toggling.
        setClickable(true);
    }

    public void setOpen(boolean open) {
        mOpen = open;
        invalidate();
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so isOpen already returns true inside
        // onOpened.
        setOpen(!mOpen);
        if (mOnStateChangedListener != null) {
            if (mOpen) {
                mOnStateChangedListener.onOpened();
            } else {
                mOnStateChangedListener.onClosed();
            }
        }
        // super.performClick runs any OnClickListener after the switch has toggled.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The wanted size is 50 by 28 dp, which is 100 by 56 px at density 2; resolveSize honours
        // an exact or maximum size from the parent.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        // 轨道：开为主题色，关为灰色
        mPaint.setColor(mOpen ? mOpenColor : mCloseColor);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // 滑块：开在右，关在左
        mPaint.setColor(mThumbColor);
        // The thumb centre sits one radius in from the chosen end, and its radius is h/10 smaller
        // than the track radius, which leaves a ring of track. At h = 56 the track radius is 28
        // and the thumb radius is 22.4.
        canvas.drawCircle(mOpen ? w - r : r, r, r - h / 10, mPaint);
    }

    public interface OnStateChangedListener {
        void onOpened();

        void onClosed();
    }
}
