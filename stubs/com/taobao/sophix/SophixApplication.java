/*
 * Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), not the library's code.
 * The manifest's application: in attachBaseContext it creates the application named by the
 * @SophixEntry nested class and attaches it to the same base context, in onCreate it calls that
 * application's onCreate, and it forwards the activity lifecycle (which the platform reports to the
 * manifest application only) to the callbacks registered on that application.
 */
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SophixApplication extends Application {
    // 由 @SophixEntry 指定的真正的应用
    private Application entryApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<?> entryClass = findEntryClass();
        if (entryClass == null) {
            return;
        }
        try {
            entryApplication = (Application) entryClass.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(entryApplication, base);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("attaching " + entryClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + entryClass.getName(), e);
        }
        registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                ActivityLifecycleCallbacks.class.getClassLoader(),
                new Class<?>[]{ActivityLifecycleCallbacks.class},
                new LifecycleForwarder()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (entryApplication != null) {
            entryApplication.onCreate();
        }
    }

    /**
     * The nested class of the running application class that carries @SophixEntry.
     */
    private Class<?> findEntryClass() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                return entry.value();
            }
        }
        return null;
    }

    /**
     * onActivityXxx(...) on this application becomes dispatchActivityXxx(...) on the entry
     * application, which tells the callbacks registered there (pre/post variants included).
     */
    private final class LifecycleForwarder implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
            }
            Method dispatch;
            try {
                dispatch = Application.class.getDeclaredMethod(
                        "dispatch" + method.getName().substring(2), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                return null;
            }
            dispatch.setAccessible(true);
            try {
                dispatch.invoke(entryApplication, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return null;
        }
    }
}
