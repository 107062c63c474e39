package cn.com.calvera.android.kindframe.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.core.image.ImageLoader;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import razerdp.basepopup.BasePopupWindow;

/**
 * 大图预览弹出窗
 */
public class ImagePreviewPopupWindow extends BasePopupWindow {
    /**
     * One shared popup per screen; the clearOnDismiss value of whichever call creates it stays in
     * effect for later callers with the same context.
     */
    private static ImagePreviewPopupWindow instance = null;
    private Context context;
    private PhotoView photoView;
    private boolean clearOnDismiss = false;

    private ImagePreviewPopupWindow(Context context, boolean clearOnDismiss) {
        super(context);
        // BasePopup 3.x no longer calls onCreateContentView itself: the content view is set here.
        setContentView(onCreateContentView());
        this.clearOnDismiss = clearOnDismiss;
        init(context);
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例对象
     */
    public static ImagePreviewPopupWindow getInstance(Context context) {
        return getOrCreateInstance(context, false);
    }

    /**
     * 创建实例
     *
     * @param context          上下文
     * @param clearOnDismiss 关闭后是否需要清空实例
     * @return 实例对象
     */
    public static ImagePreviewPopupWindow obtain(Context context, boolean clearOnDismiss) {
        // If an instance already exists for this context, clearOnDismiss is ignored and that instance is returned.
        return getOrCreateInstance(context, clearOnDismiss);
    }


    /**
     * Shrinks from full size to nothing toward the bottom-center point over 200 ms. The pivot is
     * at half the width and the full height.
     */
    @Override
    protected Animation onCreateDismissAnimation() {
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        scale.setDuration(200);
        set.addAnimation(scale);

        return set;
    }

    /**
     * Reverse of onCreateDismissAnimation(): grows from nothing out of the same bottom-center point over 200 ms.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        scale.setDuration(200);
        set.addAnimation(scale);

        return set;
    }

    /**
     * 清空静态实例
     */
    public void clearInstance(){
        instance = null;
    }

    /**
     * 获取关闭区域视图
     */
    protected View getCloseView() {
        return findViewById(R.id.rlayout_close);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.kind_frame_layout_popup_big_image);
    }

    /**
     * The id is boxed to Integer, which routes it to the int overload of load.
     */
    public void setImageResource(int resId) {
        loadImage(resId);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Without the flag the popup survives dismissal and is reused by the next getInstance or
        // obtain.
        if (clearOnDismiss) {
            instance = null;
        }
    }

    /**
     * 获取实例
     *
     * @param context          上下文
     * @param clearOnDismiss 关闭后是否需要清空实例
     * @return 实例对象
     */
    private static ImagePreviewPopupWindow getOrCreateInstance(Context context, boolean clearOnDismiss) {
        if (instance == null || instance.context != context) {
            synchronized (ImagePreviewPopupWindow.class) {
                if (instance == null || instance.context != context) {
                    instance = new ImagePreviewPopupWindow(context, clearOnDismiss);
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        this.context = context;

        setPopupFadeEnable(true);

        photoView = findViewById(R.id.imgv_big);
        // Allows zooming up to eight times the base scale.
        photoView.setMaximumScale(8);
        ImageView close = findViewById(R.id.imgv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 为弹窗显示的图片进行赋值
     *
     * @param url 图片路径
     */
    public void setImage(String url) {
        loadImage(url);
    }

    /**
     * 为弹窗显示的图片进行赋值
     *
     * @param image 图片File
     */
    public void setImage(File image) {
        loadImage(image);
    }

    /**
     * 为弹窗显示的图片进行赋值
     *
     * @param image 图片Uri
     */
    public void setImage(Uri image) {
        loadImage(image);
    }


    /**
     * 加载图片
     *
     * @param resource 资源图片,可以对应Uri,Integer,String,File
     */
    private void loadImage(Object resource) {
        // Any other type, including null, matches no branch and loads nothing; showPopupWindow() below still
        // runs either way.
        if (resource instanceof String) {
            ImageLoader.getInstance().load((String) resource).into(photoView);
        } else if (resource instanceof File) {
            ImageLoader.getInstance().load((File) resource).into(photoView);
        } else if (resource instanceof Integer) {
            ImageLoader.getInstance().load(((Integer) resource).intValue()).into(photoView);
        } else if (resource instanceof Uri) {
            ImageLoader.getInstance().load((Uri) resource).into(photoView);
        }

        showPopupWindow();
    }

}
