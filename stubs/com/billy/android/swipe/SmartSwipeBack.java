/*
 * Stand-in for SmartSwipe (com.billy.android.swipe), not the library's code.
 * Gives every activity created in the application a swipe-back gesture: a drag that starts within
 * edgeSize px of the left edge and ends more than a third of the screen to the right, mostly
 * sideways, finishes the activity. It watches the window's touch events (the window callback is
 * wrapped), so it works over views that take the touches themselves, such as web views.
 * The sliding and bezier styles differ only in what the library draws; this stand-in draws nothing.
 */
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SmartSwipeBack {

    public static void activitySlidingBack(Application application, int edgeSize) {
        register(application, edgeSize);
    }

    public static void activityBezierBack(Application application, int edgeSize) {
        register(application, edgeSize);
    }

    private static void register(Application application, final int edgeSize) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Window window = activity.getWindow();
                window.setCallback((Window.Callback) Proxy.newProxyInstance(
                        Window.Callback.class.getClassLoader(),
                        new Class<?>[]{Window.Callback.class},
                        new EdgeSwipe(activity, window.getCallback(), edgeSize)));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Hands every call on to the activity's window callback and watches its touch events.
     */
    private static final class EdgeSwipe implements InvocationHandler {
        private final Activity activity;
        private final Window.Callback target;
        private final int edgeSize;
        private boolean tracking;
        private float downX;
        private float downY;

        EdgeSwipe(Activity activity, Window.Callback target, int edgeSize) {
            this.activity = activity;
            this.target = target;
            this.edgeSize = edgeSize;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class && "equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("dispatchTouchEvent".equals(method.getName()) && isSwipeBack((MotionEvent) args[0])) {
                // 滑动返回：取消子 View 的触摸，结束页面
                MotionEvent cancel = MotionEvent.obtain((MotionEvent) args[0]);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                target.dispatchTouchEvent(cancel);
                cancel.recycle();
                activity.finish();
                return true;
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        /**
         * True on the release that ends a swipe back.
         */
        private boolean isSwipeBack(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    tracking = event.getX() <= edgeSize;
                    downX = event.getX();
                    downY = event.getY();
                    return false;
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - downX;
                    boolean swiped = tracking
                            && dx > activity.getResources().getDisplayMetrics().widthPixels / 3f
                            && dx > Math.abs(event.getY() - downY);
                    tracking = false;
                    return swiped;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    return false;
                default:
                    return false;
            }
        }
    }
}
