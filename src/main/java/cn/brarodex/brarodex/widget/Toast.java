/*
 * Static helpers that show a SuperToast built on DoctorApplication's context, so callers need no
 * Activity. Both overloads use 14 text size, a fade animation and a grey background, and differ
 * only in the optional icon. The duration constants are millisecond values for setDuration. The
 * icon constants re-export SuperToast's light and dark icon ids for the three-argument show.
 */
package cn.brarodex.brarodex.widget;

import cn.brarodex.brarodex.utils.DoctorApplication;

import com.github.johnpersano.supertoasts.SuperToast;

public class Toast {
	/**
	 * Millisecond values passed to SuperToast.setDuration.
	 */
	public static final int DURATION_LONG = 3500;
	public static final int DURATION_MEDIUM = 2750;
	public static final int DURATION_SHORT = 800;

	public static final int LIGHT_EDIT = SuperToast.Icon.Light.EDIT;
	public static final int LIGHT_EXIT = SuperToast.Icon.Light.EXIT;
	public static final int LIGHT_INFO = SuperToast.Icon.Light.INFO;
	public static final int LIGHT_REDO = SuperToast.Icon.Light.REDO;
	public static final int LIGHT_REFRESH = SuperToast.Icon.Light.REFRESH;
	public static final int LIGHT_SAVE = SuperToast.Icon.Light.SAVE;
	public static final int LIGHT_SHARE = SuperToast.Icon.Light.SHARE;
	public static final int LIGHT_UNDO = SuperToast.Icon.Light.UNDO;

	public static final int DARK_EDIT = SuperToast.Icon.Dark.EDIT;
	public static final int DARK_EXIT = SuperToast.Icon.Dark.EXIT;
	public static final int DARK_INFO = SuperToast.Icon.Dark.INFO;
	public static final int DARK_REDO = SuperToast.Icon.Dark.REDO;
	public static final int DARK_REFRESH = SuperToast.Icon.Dark.REFRESH;
	public static final int DARK_SAVE = SuperToast.Icon.Dark.SAVE;
	public static final int DARK_SHARE = SuperToast.Icon.Dark.SHARE;
	public static final int DARK_UNDO = SuperToast.Icon.Dark.UNDO;

	public static void show(int icon, String msg, int duration) {
		SuperToast superToast = new SuperToast(DoctorApplication.getContext());
		superToast.setDuration(duration);
		superToast.setText(msg);
		superToast.setTextSize(14);
		// An icon of 0 or less means no icon, so show(0, msg, d) behaves like show(msg, d).
		if (icon > 0) {
			superToast.setIcon(icon, SuperToast.IconPosition.LEFT);
		}
		superToast.setAnimations(SuperToast.Animations.FADE);
		superToast.setBackground(SuperToast.Background.GRAY);
		superToast.show();
	}

	public static void show(String msg, int duration) {
		SuperToast superToast = new SuperToast(DoctorApplication.getContext());
		superToast.setDuration(duration);
		superToast.setText(msg);
		superToast.setTextSize(14);
		superToast.setAnimations(SuperToast.Animations.FADE);
		superToast.setBackground(SuperToast.Background.GRAY);
		superToast.show();
	}
}
