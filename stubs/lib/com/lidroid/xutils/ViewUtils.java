// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the handler's @ViewInject fields to the views found under the root and binds its
 * @OnClick/@OnTouch/@OnKey methods as listeners of those views. Ids missing from the root are skipped.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(View view) {
		inject(view, view);
	}

	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View v = root.findViewById(vi.value());
				if (v != null) {
					try {
						field.setAccessible(true);
						field.set(handler, v);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				OnTouch touch = method.getAnnotation(OnTouch.class);
				OnKey key = method.getAnnotation(OnKey.class);
				if (click != null) {
					for (int id : click.value()) {
						View v = root.findViewById(id);
						if (v != null) {
							final Binding b = new Binding(handler, method);
							v.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									b.call(view);
								}
							});
						}
					}
				}
				if (touch != null) {
					for (int id : touch.value()) {
						View v = root.findViewById(id);
						if (v != null) {
							final Binding b = new Binding(handler, method);
							v.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View view, MotionEvent event) {
									return Boolean.TRUE.equals(b.call(view, event));
								}
							});
						}
					}
				}
				if (key != null) {
					for (int id : key.value()) {
						View v = root.findViewById(id);
						if (v != null) {
							final Binding b = new Binding(handler, method);
							v.setOnKeyListener(new View.OnKeyListener() {
								@Override
								public boolean onKey(View view, int keyCode, KeyEvent event) {
									return Boolean.TRUE.equals(b.call(view, keyCode, event));
								}
							});
						}
					}
				}
			}
		}
	}

	private static class Binding {
		private final Object handler;
		private final Method method;

		Binding(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
			method.setAccessible(true);
		}

		Object call(Object... args) {
			try {
				return method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException) {
					throw (RuntimeException) e.getCause();
				}
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
