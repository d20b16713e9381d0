// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// marks a field of a KJActivity or KJFragment to be set to the view with this id once the layout is there;
// click/touch make the screen the view's click or touch listener (both lead to widgetClick).
// A view the layout lacks leaves the field null.
package cn.aldavex.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
	int id();

	boolean click() default false;

	boolean touch() default false;
}
