// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// what KJActivity and KJFragment share: setting the @BindView fields and telling a tap from a touch.
package cn.aldavex.ui;

import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

public final class ViewBinder {

	private ViewBinder() {
	}

	/** 从 target 的类向上到 top（不含）, 把每个 @BindView 字段设为 root 中对应 id 的 view */
	public static <L extends View.OnClickListener & View.OnTouchListener> void bind(Object target, Class<?> top,
			View root, L listener) {
		for (Class<?> c = target.getClass(); c != null && c != top; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null)
					continue;
				View view = root.findViewById(bind.id());
				if (view == null)
					continue;
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (bind.click())
					view.setOnClickListener(listener);
				if (bind.touch())
					view.setOnTouchListener(listener);
			}
		}
	}

	/** 在 view 内抬起手指 */
	public static boolean isTap(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
				&& event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
	}
}
