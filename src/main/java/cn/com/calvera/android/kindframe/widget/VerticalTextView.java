/*
 * Draws one line of text turned to run down or up a narrow view, using a Path and drawTextOnPath
 * rather than a TextView. XML attributes or the setters set the text, size, color and direction.
 * onMeasure measures the text's bounds and swaps them, so the view's width comes from the text's
 * height and its height from the text's width. onDraw then lays a vertical path near the middle of
 * the view and writes along it: top-down for direction 0 and bottom-up for any other value.
 */
package cn.com.calvera.android.kindframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.calvera.android.kindframe.R;

public class VerticalTextView extends View {
    /**
     * 画笔
     */
    private TextPaint paint;
    /**
     * 显示的文字
     */
    private String text = "";
    /**
     * 显示方向   例：0 表示从上向下    1 表示从下往上
     */
    private int direction;
    /**
     * 字体大小
     */
    static final int DEFAULT_TEXT_SIZE = 15;
    /**
     * 字体颜色
     */
    static final int DEFAULT_TEXT_COLOR = 0xff000000;
    /**
     * 用于存储字体宽高的矩形
     */
    Rect textBounds = new Rect();

    public VerticalTextView(Context context) {
        super(context);
        initPaint();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

        // These attributes override the defaults set in initPaint(); the array is recycled only
        // after all four have been read.
        TypedArray  typedArray = context.obtainStyledAttributes(attrs, R.styleable.verticaltextview);
        CharSequence t = typedArray.getString(R.styleable.verticaltextview_text);
        if (t != null)
            text = t.toString();

        // A size of 0 or less is ignored, so the paint keeps its default of 15 pixels.
        int textSize = typedArray.getDimensionPixelOffset(R.styleable.verticaltextview_textSize, DEFAULT_TEXT_SIZE);
        if (textSize > 0)
            paint.setTextSize(textSize);

        int textColor = typedArray.getColor(R.styleable.verticaltextview_textColor, DEFAULT_TEXT_COLOR);
        paint.setColor(textColor);

        // 0 draws top-down; any other value draws bottom-up.
        direction = typedArray.getInt(R.styleable.verticaltextview_direction, 0);

        typedArray.recycle();

        requestLayout();
        invalidate();
    }

    private final void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        paint.setColor(DEFAULT_TEXT_COLOR);
        // With CENTER alignment, drawTextOnPath centers the text along the path's length, so the
        // text sits in the middle of the view's height.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * onMeasure passes the width spec in here, so the text's height becomes the view's width.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Under UNSPECIFIED the text's size is used as is; under AT_MOST it is capped. For
            // example, text 40 pixels tall under AT_MOST 30 gives 30.
            result = textBounds.height();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * onMeasure passes the height spec in here, so the text's width becomes the view's height.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = textBounds.width();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 必须super，接受基类调用
        super.onDraw(canvas);
        // 得到当前View的高度，为Canvas的宽度
        float contentWidth = getHeight();
        // 路径
        Path path = new Path();
        if (direction == 0) {
            // For a width of 100 and a text height of 20, the path runs at x = 50 - 10 = 40 from
            // the top edge to the bottom, so the text reads downward.
            float hOffset = (getWidth() >> 1) - (textBounds.height() >> 1);
            path.moveTo(hOffset, 0);// 此点为路径的起点
            path.lineTo(hOffset, contentWidth);
        } else {
            // Here the offset is added, giving x = 60 for the same numbers, and the path starts at
            // the bottom, so the text reads upward.
            float hOffset = (getWidth() >> 1) + (textBounds.height() >> 1);
            path.moveTo(hOffset, contentWidth);// 此点为路径的起点
            path.lineTo(hOffset, 0);
        }
        // 按照路径写字
        canvas.drawTextOnPath(text, path, 0, 0, paint);
    }


    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * A color change does not change the size, so only a redraw is requested.
     */
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure helpers read textBounds, so it must be filled first. Empty text gives empty
        // bounds, so a wrap_content view measures 0 by 0.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // 文字竖排，宽度取文字高度，高度取文字宽度
        setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
    }

}
