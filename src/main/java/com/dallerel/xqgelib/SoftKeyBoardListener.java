/*
 * Detects the soft keyboard by checking the decor view's visible frame after each global layout. A
 * drop in visible height larger than the threshold is reported as a show of that size, and a rise
 * as a hide. Each setListener call registers one more layout listener, and nothing here removes
 * it.
 */
package com.dallerel.xqgelib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * SoftKeyBoardListener
 *  根据Activity可见区域高度的变化判断软键盘的显示与隐藏
 */
public class SoftKeyBoardListener
{
	/** 高度变化超过此值才算键盘显示或隐藏 */
	private static final int KEYBOARD_MIN_HEIGHT = 200;
	private final View m_rootView;
	private int m_nVisibleHeight = 0; /** 上次的可见高度，0为还没有 */

	private SoftKeyBoardListener(Activity activity, final OnSoftKeyBoardChangeListener listener)
	{
		m_rootView = activity.getWindow().getDecorView();
		m_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect r = new Rect();
				m_rootView.getWindowVisibleDisplayFrame(r);
				int nHeight = r.height();
				int nLast = m_nVisibleHeight;
				m_nVisibleHeight = nHeight;
				// The first layout only records a baseline height.
				if(nLast == 0)return;
				// For example, 1920 then 1620 is a drop of 300, which is above 200, so
				// keyBoardShow(300) is called. A drop of 150 reports nothing but still becomes the
				// new baseline.
				if(nLast - nHeight > KEYBOARD_MIN_HEIGHT)
					listener.keyBoardShow(nLast - nHeight);
				else if(nHeight - nLast > KEYBOARD_MIN_HEIGHT)
					listener.keyBoardHide(nHeight - nLast);
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener)
	{
		new SoftKeyBoardListener(activity, listener);
	}

	public interface OnSoftKeyBoardChangeListener
	{
		void keyBoardShow(int height);
		void keyBoardHide(int height);
	}
}
