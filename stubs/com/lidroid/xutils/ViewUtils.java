// Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils), not served by any registry: binds the
// @ViewInject fields of a target and its superclasses to the views found by id, and wires its
// @OnClick, @OnItemClick and @OnCompoundButtonCheckedChange methods to those views' listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Injects an activity, or a view into itself. */
    public static void inject(Object target) {
        if (target instanceof Activity) {
            inject(target, ((Activity) target).getWindow().getDecorView());
        } else {
            inject(target, (View) target);
        }
    }

    /** Injects target with the views found under root. */
    public static void inject(final Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View view = root.findViewById(inject.value());
                if (view == null) continue;
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                method.setAccessible(true);
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        if (view == null || view instanceof AdapterView) continue; // takes item clicks only, as xUtils skips it
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                call(target, method, v);
                            }
                        });
                    }
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        View view = root.findViewById(id);
                        if (!(view instanceof AdapterView)) continue;
                        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                                call(target, method, parent, v, position, rowId);
                            }
                        });
                    }
                }
                OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
                if (onChecked != null) {
                    for (int id : onChecked.value()) {
                        View view = root.findViewById(id);
                        if (!(view instanceof CompoundButton)) continue;
                        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                call(target, method, button, isChecked);
                            }
                        });
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    /** Calls the handler with the listener's arguments, or with none when it takes none. */
    private static void call(Object target, Method method, Object... args) {
        try {
            method.invoke(target, method.getParameterTypes().length == 0 ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
