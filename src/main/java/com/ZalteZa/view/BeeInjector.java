package com.ZalteZa.view;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills each @BeeInjectId field of a target, its superclasses' too, with the view of that id
 * under root; a field whose view is missing stays null.
 */
public class BeeInjector {
	private static final BeeInjector INSTANCE = new BeeInjector();

	public static BeeInjector getInstance() {
		return INSTANCE;
	}

	public void injectView(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BeeInjectId inject = field.getAnnotation(BeeInjectId.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.id());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(field.toString(), e);
				}
			}
		}
	}
}
