/*
 * Singleton helper for display cutouts. setDisplayInNotch lets a window draw into the cutout area
 * on the short edges. getNotchInfo reports the cutout rectangles through a callback. Below API 28
 * neither method touches the window, and the callback gets hasNotch false with null rectangles.
 */
package com.dallerel.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * NotchScreenManager
 *  刘海屏管理，API 28以上通过DisplayCutout获得刘海信息
 */
public class NotchScreenManager
{
	private static final NotchScreenManager instance = new NotchScreenManager();

	private NotchScreenManager() {}

	public static NotchScreenManager getInstance()
	{
		return instance;
	}

	/** 允许内容显示到刘海区域 */
	public void setDisplayInNotch(Activity activity)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)return;
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		activity.getWindow().setAttributes(attrs);
	}

	/** 获得刘海信息，界面显示后回调 */
	public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback)
	{
		final INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			// Answered at once on old systems but later, from the UI thread, otherwise, so callers
			// must handle both timings.
			callback.onResult(info);
			return;
		}
		final View decorView = activity.getWindow().getDecorView();
		// Posted to the decor view so the insets are read after the view is attached, because
		// getRootWindowInsets returns null before that.
		decorView.post(new Runnable() {
			public void run() {
				WindowInsets insets = decorView.getRootWindowInsets();
				// A null insets or a null cutout leaves the default result: hasNotch false and
				// notchRects null.
				DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
				if(cutout != null) {
					info.notchRects = cutout.getBoundingRects();
					info.hasNotch = !info.notchRects.isEmpty();
				}
				callback.onResult(info);
			}
		});
	}
}
