/*
 * Keeps a list of open activities so all of them can be finished at once. register skips
 * duplicates, unregister removes one entry, and clear empties the list before finishing each entry
 * of a copy.
 */
package cn.com.calvera.android.kindframe.download;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的登记表：BaseActivity 创建时登记、销毁时注销，clear() 关闭全部页面
 */
public class ServiceRegistry {
    private final List<Activity> activities = new ArrayList<>();

    public static ServiceRegistry create() {
        return new ServiceRegistry();
    }

    public void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有已登记的页面并清空登记表
     */
    public void clear() {
        // 拷贝一份再遍历：finish 后的 onDestroy 会回调 unregister
        List<Activity> opened = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : opened) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
