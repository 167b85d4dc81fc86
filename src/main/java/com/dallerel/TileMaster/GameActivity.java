/*
 * Game activity that loads the native library once, when the class is first used, and owns the ad
 * helper. onCreate creates the helper after the superclass is set up, and resume, pause and
 * destroy are forwarded to it after the superclass has handled each one. The native methods tell
 * native code how ads turned out.
 */
package com.dallerel.TileMaster;

import android.os.Bundle;

import com.dallerel.xqgelib.XQGEActivity;

/**
 * GameActivity
 *  游戏的Activity，XQGEActivity的直接子类(getXQGEClass返回其父类)
 *  广告由游戏的本地代码通过m_admob调用，结果通过API...JNI通知本地代码
 */
public class GameActivity extends XQGEActivity
{
	static {
		System.loadLibrary("xqge");
	}

	/**
	 * Null until onCreate runs, so the lifecycle methods below rely on onCreate having come first.
	 */
	AdmobAndroid m_admob = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_admob = new AdmobAndroid();
		m_admob.init(this, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		m_admob.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		m_admob.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_admob.onDestroy();
	}

	public native void APICloseAdJNI();
	public native void APIPlayVideoOkJNI();
	public native void APIShowNativeAdOkJNI();
	public native void APIShowBannerAdOkJNI();
	public native void APIStartPlayVideoJNI();
}
