/*
 * Resolves Android resource ids by name at runtime against the package of KyzhSdk.appContext, so
 * callers need no compile-time R references; that context must be set before any method here is
 * called. Plain resource types go through Resources.getIdentifier, while styleable entries are
 * read by reflection from the app's generated R class.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.init.KyzhSdk;

import java.lang.reflect.Field;

public class ResourceIds {
	/**
	 * 获取array中资源id
	 */
	public static int getArrayId(String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, and the same
		// holds for each getter below.
		return KyzhSdk.appContext.getResources().getIdentifier(name, "array",
				KyzhSdk.appContext.getPackageName());
	}

	/**
	 * 获取colors中资源id
	 */
	public static int getColorId(String name) {
		return KyzhSdk.appContext.getResources().getIdentifier(name, "color",
				KyzhSdk.appContext.getPackageName());
	}

	/**
	 * 获取drawable中资源id
	 */
	public static int getDrawableId(String name) {
		return KyzhSdk.appContext.getResources().getIdentifier(name, "drawable",
				KyzhSdk.appContext.getPackageName());
	}

	/**
	 * 获取ViewId
	 */
	public static int getViewId(String name) {
		return KyzhSdk.appContext.getResources().getIdentifier(name, "id",
				KyzhSdk.appContext.getPackageName());
	}

	/**
	 * 获取layout中资源id
	 */
	public static int getLayoutId(String name) {
		return KyzhSdk.appContext.getResources().getIdentifier(name, "layout",
				KyzhSdk.appContext.getPackageName());
	}

	/**
	 * 获取strings中资源id
	 */
	public static int getStringId(String name) {
		return KyzhSdk.appContext.getResources().getIdentifier(name, "string",
				KyzhSdk.appContext.getPackageName());
	}

	/**
	 * 获取style中资源id
	 */
	public static int getStyleId(String name) {
		return KyzhSdk.appContext.getResources().getIdentifier(name, "style",
				KyzhSdk.appContext.getPackageName());
	}

	/**
	 * 获取styleableId资源id
	 */
	public static int getStyleableId(String name) {
		// Searches the nested classes of <package>.R for the one named styleable, then reads the
		// static field with the given name as an Integer.
		String rClassName = KyzhSdk.appContext.getPackageName() + ".R";

		try {
			for (Class<?> innerClass : Class.forName(rClassName).getClasses()) {
				if (innerClass.getSimpleName().equals("styleable")) {
					for (Field field : innerClass.getFields()) {
						if (field.getName().equals(name)) {
							if (field.get(null) == null) {
								// The thrown exception is caught below, so a null value ends as 0,
								// just like a missing field.
								throw new NullPointerException("获取资源失败。");
							}

							return (Integer) field.get(null);
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// 0 is returned when the R class, the styleable class or the field is not found, or when
		// reflection fails.
		return 0;
	}

	/**
	 * 获取styleable数组资源id
	 */
	public static int[] getStyleableArray(String name) {
		// Loads the nested class directly by its binary name with '$' and returns the named int[]
		// field. A field of another type fails the cast and yields null, as does any lookup
		// failure.
		String className = KyzhSdk.appContext.getPackageName() + ".R$styleable";
		try {
			Class<?> cls = Class.forName(className);
		Field[] fArray = cls.getFields();
		for (Field field : fArray) {
			if (field.getName().equals(name)) {
				return (int[]) field.get(null);
			}
		}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
}
