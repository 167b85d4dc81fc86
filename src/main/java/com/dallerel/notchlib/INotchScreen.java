/*
 * Callback and result types for notch lookups: a flag saying whether a notch exists, and its
 * rectangles.
 */
package com.dallerel.notchlib;

import android.graphics.Rect;

import java.util.List;

/**
 * INotchScreen
 *  刘海屏信息的类型
 */
public interface INotchScreen
{
	interface NotchScreenCallback
	{
		void onResult(NotchScreenInfo notchScreenInfo);
	}

	class NotchScreenInfo
	{
		public boolean hasNotch;
		/**
		 * Stays null when no cutout was found, so check hasNotch before reading it.
		 */
		public List<Rect> notchRects;
	}
}
