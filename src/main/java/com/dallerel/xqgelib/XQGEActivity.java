/*
 * Hosts a native game engine in an Android activity. onCreate builds a full-screen surface, hands
 * the asset manager to native code, and then forwards each lifecycle step and the back key to
 * native methods. The other public methods are entry points native code uses to reach the
 * platform: rendering text to PNG bytes, device and screen facts, HTTP, toasts and intents. Text
 * input goes through a hidden one-pixel edit box that is added to the window on demand. The add
 * and remove steps run on the UI thread and share m_bEditInited with the keyboard listener, the
 * lifecycle callbacks and getEditText. Stretch factors set by native code convert keyboard height
 * and notch width between screen pixels and game units.
 */
package com.dallerel.xqgelib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dallerel.notchlib.INotchScreen;
import com.dallerel.notchlib.NotchScreenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * XQGEActivity
 *  此类是继承自Android原生类Activity并实现了C++中调用的接口函数
 *  若要扩展C++调用JAVA函数可以继承此类，自行添加JAVA代码
 *  
 *  此类中的函数均为调用C++代码的接口函数所用，请勿随意更改
 */
public class XQGEActivity extends Activity 
{
	/**
	 * Set in onCreate to the newest instance. The edit-box code, checkNetwork and isPortrait all
	 * go through it, so they rely on onCreate having run first.
	 */
	public static XQGEActivity m_myActivity;
	public static final String ENGINE_TAG = "XQGE_LIB";
	private XQGESurfaceView mSurfaceView = null;//app视图类
	
	/**
	 * Text buffer shared between the calling thread and the UI-thread runnables of setEditText and
	 * getEditText.
	 */
	private String  m_strEditText		= "";  
	private XQGEEditText m_myEditView			= null;/** Java java 输入框 */
	private int m_nEditKeyType			= 0;   /** 键盘类型 */
	private WindowManager.LayoutParams m_myEditParams 	= null;	
	/**
	 * True only after addXQGEEdit has attached the box, and cleared only when removeXQGEEdit
	 * detaches it without error.
	 */
	private boolean m_bEditInited		= false;/** 是否已经显示输入框 */
	private LinearLayout m_myEditLayout = null;	
	/**
	 * Holds 400 until the first keyboard event. keyBoardShow then stores the height in game units,
	 * and keyBoardHide resets it to 0.
	 */
	private int m_nKeyInputHeight		= 400; /** 键盘的高度 */
	private boolean  m_bShowTopWindow	= false; /** 是否显示在顶层 */
	private boolean  m_bHideOSBar		= false; /** 是否隐藏操作系统UI */
	/**
	 * True from onStart until onPause or onStop. While false, keyboard-show events are ignored.
	 */
	private boolean  m_bActive			= false; /** 是否处于激活活动 */
	/**
	 * Screen pixels per game unit. getScreenByGameX multiplies by it, and keyboard and notch sizes
	 * are divided by it. For example, with 2.0 an 800 px keyboard is stored as 400.
	 */
	private float m_fStretchDisplayW	= 1.0f; /** 界面的拉伸系数 */
	private float m_fStretchDisplayH	= 1.0f; 
	private HttpContent m_myHttp 		= null; /** Http访问类 */
	/** 软键盘显示方式常量 */
	public static final int SOFT_INPUT_STATE_ALWAYS_VISIBLE			= 5;
	
	/**
	 * Created only on API 26 and above, so it stays null on older devices.
	 */
	private NotchScreenManager notchScreenManager = null;
	/**
	 * Notch depth in game units. It stays 0 until the notch callback finds a notch.
	 */
	private int m_nNotchWidth = 0;
	private boolean m_bNDKIsInit = false;
	/**
	 * onCreate
	 */
	@Override  
    public void onCreate(Bundle savedInstanceState)   
    {   
		LOGI("XQGEActivity onCreate");
		super.onCreate(savedInstanceState);
		// Assigned before the surface and native init, so any later call through m_myActivity
		// finds this instance.
		m_myActivity = this;
		//设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		//创造显示surface	
		mSurfaceView = new XQGESurfaceView(this);	
        // requestWindowFeature above must come before this call, because Android rejects window
        // features once content has been added.
        setContentView(mSurfaceView);
        //初始化本地代码
        nativeJavaInit(getAssets()); 
        //刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			notchScreenManager = NotchScreenManager.getInstance();
			notchScreenManager.setDisplayInNotch(this);
			// 获取刘海信息
			notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback(){
				@Override
				public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
					Log.i(ENGINE_TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
					if (notchScreenInfo.hasNotch) {
						int notchWidth = 0;
						boolean bPortrait = isPortrait();
						// Keeps the deepest notch. In portrait it takes the largest height among
						// rects wider than 100 px; in landscape it takes the largest width among
						// rects taller than 100 px. For example, a portrait rect of 300x80 gives
						// 80, while a 50x90 rect is skipped as too narrow.
						for (Rect rect : notchScreenInfo.notchRects) {
							Log.i(ENGINE_TAG,"notch screen Rect =  " + rect.toShortString() 
							+ ",width:" + rect.width() + ",height:" + rect.height());
							if(bPortrait){
								if(rect.width() > 100 && notchWidth < rect.height())
									notchWidth = rect.height();
							}else{
								if(rect.height() > 100 && notchWidth < rect.width())
									notchWidth = rect.width();
							}
						}
						if(notchWidth > 0){
							// Converts to game units, for example 80 px / 2.0 = 40. If this
							// callback fires before setDisplayStretch, the factor is still 1.0 and
							// the width stays in pixels. setNotchWidth is an empty hook here that
							// subclasses may override.
							m_nNotchWidth = (int)(notchWidth / m_fStretchDisplayW);
							setNotchWidth(m_nNotchWidth);
						}
					}
				}
			});
		}
		//电量
		registerReceiver(m_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		//键盘显示隐藏监听器
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			//键盘显示
			public void keyBoardShow(int height) {
				LOGI("keyBoardShow1:" + height + ",m_bActive:" + m_bActive + ",m_bEditInited:" + m_bEditInited);
				// While inactive or with no edit box, the stored height keeps its previous value.
				if(!m_bActive || !m_bEditInited)return;
				m_nKeyInputHeight = (int)(height/m_fStretchDisplayW);
				LOGI("keyBoardShow2:" + m_nKeyInputHeight);
				// Show and hide both push a single tab character into the native edit-input path
				// after the stored height has changed.
				XQGEEditText.nativeJavaEditInputEvents("\t");						
			}
			//键盘隐藏
			public void keyBoardHide(int height) {
				LOGI("keyBoardHide:" + height + ",m_bActive:" + m_bActive);
				m_nKeyInputHeight = 0;
				XQGEEditText.nativeJavaEditInputEvents("\t");
				// Hiding tears down the edit box whether or not the activity is active.
				removeXQGEEdit();        
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK){   
			// Only the back key is forwarded. The method returns false for every key without
			// calling super, so the Activity's own key-up handling is skipped.
			nativeJavaKeyEvent(KeyEvent.KEYCODE_BACK);     
	    }
		return false;
	}
				
	@Override
	public void onResume() 
	{
		LOGI("XQGEActivity onResume");
		super.onResume();
		nativeJavaOnResume();
		// Immersive mode is reapplied on each resume once SetHideOSBar has turned it on.
		if(m_bHideOSBar)
			hideBottomUIMenu();
	}
	
	@Override
	public void onPause() 
	{
		LOGI("XQGEActivity onPause");
		// The edit box is removed and m_bActive cleared before super and the native pause run.
		removeXQGEEdit();

		m_bActive = false;
		
		super.onPause();
		nativeJavaOnPause();
	}

	@Override
	public void onStart() 
	{
		LOGI("XQGEActivity onStart");
		super.onStart();
		nativeJavaOnStart();

		// Marked active only after native start has completed.
		m_bActive = true;
	}
	
	@Override
	public void onStop() 
	{
		LOGI("XQGEActivity onStop");
		removeXQGEEdit();

		m_bActive = false;

		super.onStop();
		nativeJavaOnStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		removeXQGEEdit();
		LOGI("XQGEActivity onSaveInstanceState");
	}
	
	@Override
	protected void onDestroy() 
	{
		LOGI("XQGEActivity onDestroy");
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(m_batteryReceiver);
		removeXQGEEdit();
		m_bActive = false;
		nativeJavaOnDestroy();
	}
	
	public Object getXQGEClass() {
		System.out.println("getXQGEClass:" + this.getClass().toString());
		System.out.println("getXQGEClass:" + this.getClass().getSuperclass().toString());
		// Returns the superclass of the runtime class. For a direct subclass this is XQGEActivity
		// itself; for a plain XQGEActivity it is Activity.
		return this.getClass().getSuperclass();
	}	
	
	/** 随机数发生器 */
	private static Random randomNumberGenerator = null;

	/**
	 * Lazily creates the shared generator under the class lock. random() checks the field without
	 * the lock first and falls back to this method.
	 */
	private static synchronized Random initRNG()
	{
		Random rand = randomNumberGenerator;
		if (rand == null) {
			randomNumberGenerator = rand = new Random();
		}
		return rand;
	}
		
	public native void nativeJavaInit(AssetManager asm);
	public native void nativeJavaOnResume();
	public native void nativeJavaOnPause();
	public native void nativeJavaOnStart();
	public native void nativeJavaOnStop();
	public native void nativeJavaOnDestroy();	
	public native void nativeJavaKeyEvent(int nKeyCode);	//KeyEvent.KEYCODE_BACK 
	
			
	////////////////////////////////////////////////////////////////
	public String getDefaultLocale()
	{ 	
		return Locale.getDefault().toString(); 
	} 
	
	public byte[] loadTextBitmap(String text,int nFontSize,String strFontName,
		boolean bBold, boolean bItalic)
	{			
		int nFontHeight = 0;
		int nFontWidth = 0;
				
		//设置画笔
		Paint textPaint = new Paint();
		Paint bkPaint = new Paint();
		//设置字体样式
		if(strFontName.length() == 0)
	    {
	       	// With no font name the default typeface is used, bold or bold-italic. Italic alone
	       	// stays plain.
	       	if(bBold == true && bItalic == true)
	      		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
	      	else if(bBold == true)
	      		textPaint.setTypeface(Typeface.DEFAULT_BOLD);    
	      
	    }else
	    {
	    	// The names serif, sans_serif and monospace match case-insensitively. A name
	    	// containing a dot is loaded as an asset path; any other name gets ".ttf" appended, so
	    	// "title" loads "title.ttf". A missing asset makes createFromAsset throw out of this
	    	// method.
	    	Typeface tf = Typeface.DEFAULT;
	    	String str = strFontName.toLowerCase();
	    	if(str.equals("serif"))
	    		tf = Typeface.SERIF;
	    	else if(str.equals("sans_serif"))
	    		tf = Typeface.SANS_SERIF;
	    	else if(str.equals("monospace"))
	    		tf = Typeface.MONOSPACE;    
	    	else if(strFontName.contains(".") == true)
	    		tf = Typeface.createFromAsset(getAssets(), strFontName);
	        else
	        	tf = Typeface.createFromAsset(getAssets(), strFontName + ".ttf");
	      
	   		// As in the unnamed case, italic without bold leaves the face upright.
	   		if(bBold == true && bItalic == true)
	      		textPaint.setTypeface(Typeface.create(tf, Typeface.BOLD_ITALIC));
	      	else if(bBold == true)
	      		textPaint.setTypeface(Typeface.create(tf,Typeface.BOLD));  
	      	else textPaint.setTypeface(tf);        
	    }
								
		textPaint.setColor(Color.WHITE);//设置字体的颜色
		// A size of zero or less keeps the Paint's default text size.
		if(nFontSize > 0)
			textPaint.setTextSize(nFontSize);
		textPaint.setAntiAlias(true);//设置字体反锯齿
				
		bkPaint.setColor(Color.TRANSPARENT);
        bkPaint.setStyle(Paint.Style.FILL);
  
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Width is the text advance rounded up. Height is the sum of the absolute ascent, descent
		// and leading, rounded up. For example, ascent -22.3 and descent 5.9 give 28.2, which
		// becomes 29.
		nFontWidth = (int) Math.ceil(textPaint.measureText(text));
		nFontHeight = (int)Math.ceil(Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading));
		
		// Empty text measures 0 wide, so null is returned instead of a bitmap.
		if (nFontWidth <= 0 || nFontHeight <= 0)
			return null; 
		
		Bitmap bitmap = Bitmap.createBitmap(nFontWidth, nFontHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bitmap);
		
        canvasTemp.drawRect(0, 0, nFontWidth, nFontHeight, bkPaint);
        // The baseline sits at height minus descent so descenders touch the bottom edge, for
        // example 29 - 5.9 = 23.1.
        canvasTemp.drawText(text, 0, nFontHeight - fm.descent, textPaint);
		
		////////////////////////////////////////////
		// 数据格式：4字节头(低两字节为文字顶部偏移) + PNG数据
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    	byte[] png_data = stream.toByteArray();
    	byte[] all_data = new byte[png_data.length + 4];

    	System.arraycopy(png_data, 0, all_data, 4, png_data.length);
    	byte[] file_data_len = new byte[4];

    	// The header stores the distance from the baseline to the font top. Bytes 0 and 1 are
    	// zero, byte 2 is the high byte and byte 3 the low byte, so a big-endian int read gives
    	// this value. For example, top -300.4 gives 300 and the bytes 00 00 01 2C.
    	int i = (int) -fm.top;
    	file_data_len[1] = (byte) (0 << 0 & 0xff);
    	file_data_len[0] = (byte) (0 << 8 & 0xff);
    	file_data_len[3] = (byte) (i & 0xff);
    	file_data_len[2] = (byte) (i >> 8 & 0xff);
   
    	System.arraycopy(file_data_len, 0, all_data, 0, 4);
    	
    	return all_data;		
	}
		
	public int random(int nNum)
	{
		// Returns a value from 0 up to nNum-1. nextInt throws IllegalArgumentException when nNum
		// is 0 or less.
		return (randomNumberGenerator != null ? 
			randomNumberGenerator : 
			initRNG()).nextInt(nNum);
	}
	
	public void vibrate( )
    {
    	runOnUiThread(new Runnable() {            
        	public void run() {
        		try
    	        {
    	        	// Vibrates for 400 ms on the UI thread. Any exception, such as one from a
    	        	// missing vibrate permission, is ignored.
    	        	Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    	        	if(vibrator != null)
    	        		vibrator.vibrate(400);        		
    	        }catch(Exception e)
    	        {
    	        	
    	        }
            }                
        }); 
    }
	
	public String getDataFilePath(String strFile) 
	{
		// Only builds the path inside the app files directory; it does not check that the file
		// exists.
		return getFilesDir() + File.separator + strFile;
	}
	
	public String getPackName()  
	{  
		return this.getApplicationInfo().packageName;  
	}
	
	/** 设置显示的拉伸系数 */
	public void setDisplayStretch(float fW,float fH)
	{
		// Only values computed later use the new factors. m_nKeyInputHeight and m_nNotchWidth that
		// are already stored are not rescaled.
		LOGI("setDisplayStretch:" + fW + "," + fH);
		m_fStretchDisplayW = fW;
		m_fStretchDisplayH = fH;
	}
	
	public int getFreeMemory()
	{		
		long nFreeMem;	

		try{
			ActivityManager activityMgr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityMgr.getMemoryInfo(memoryInfo);

			// availMem is in bytes, so this returns kilobytes. 65536 is returned if the query
			// throws.
			nFreeMem = memoryInfo.availMem/1024;
					
		}catch(Exception e){		
			return 65536;
		}
		return (int)nFreeMem;
	}
	
	/**
	 * Stays 100 until the first battery broadcast. ACTION_BATTERY_CHANGED is sticky, so
	 * registering in onCreate delivers the current state at once.
	 */
	private int battery_level = 100;
	/** 电量变化时更新battery_level */
	private BroadcastReceiver m_batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Integer percentage of level over scale. For example, level 37 with scale 50 gives
			// 74. A missing level counts as 0.
			battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		}
	};
	public int getBatteryLevel()
	{
		return battery_level;
	}
		
	public void toast(final String text,final int duration)
	{
		runOnUiThread(new Runnable() {                    
			public void run() {
				// duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
				// LENGTH_LONG.
				Toast.makeText(XQGEActivity.this, text, duration).show();
			}                
		});    	
    }
	
	public boolean httpDownFile(String url, String filePath)
	{
		if(m_myHttp == null)m_myHttp = new HttpContent();
		// Lazily creates the shared HttpContent and uses a 6000 timeout, longer than the 1500 used
		// by httpGET and httpPOST.
		byte data[] = m_myHttp.httpGET(url, 6000);

		// A null reply or one shorter than 10 bytes counts as failure and no file is written.
		// Otherwise the whole reply replaces any existing file.
		if(data == null || data.length < 10)return false;
		try(FileOutputStream fos = new FileOutputStream(new File(filePath))){
		    fos.write(data,0,data.length);
		    return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public byte[] httpGET(String url, String params)
	{
		if(m_myHttp == null)m_myHttp = new HttpContent();
		return m_myHttp.httpGET(url, 1500);
	}
		
	public byte[] httpPOST(String url, String params)
	{
		if(m_myHttp == null)m_myHttp = new HttpContent();
		return m_myHttp.httpPOST(url, 1500, params);
	}
	
	/** 此函数是设置界面是否总是显示在最顶层 */
	public void setShowTopWindow(boolean bShow)
	{
		m_bShowTopWindow = bShow;
	}	
	/** 是否界面总是显示在最顶层 */
	public boolean isShowTopWindow()
	{
		// Also reports true whenever the hidden edit box is attached.
		return (m_bShowTopWindow || m_bEditInited); 
	}	
	
	/** 添加Edit框到显示屏中，用于输入文字,勿动！*/
	private boolean addXQGEEdit()
	{		
		// Must run on the UI thread. It returns true even when attaching threw, so callers check
		// m_bEditInited afterwards, as setEditText and showKeyInput do.
		if(m_bEditInited && m_myEditView != null)	return true;
		try {
			m_myEditView = new XQGEEditText(m_myActivity);
			///添加一个EditView 用于输入
			m_myEditView.setHeight(1);
			m_myEditView.setWidth(1);
			m_myEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_CLASS_DATETIME);
			m_myEditView.setFocusable(true);
			m_myEditView.requestFocus();
			// Stops landscape keyboards from opening a full-screen extract editor over the game.
			m_myEditView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
						
			// FLAG_NOT_TOUCH_MODAL lets touches outside the tiny window pass on to the game
			// surface.
			m_myEditParams = new WindowManager.LayoutParams( 
		        1,  1, 
				WindowManager.LayoutParams.TYPE_APPLICATION,	
		        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.RGBA_8888);			
			
			//放到屏幕外
			m_myEditParams.gravity  = Gravity.TOP | Gravity.LEFT; 		
			m_myEditParams.x 		= 5000;
			m_myEditParams.y		= 5000;

			m_myEditLayout = new LinearLayout(m_myActivity);
			m_myEditLayout.addView(m_myEditView);			

			// On API 28 and above the box joins the activity content; below that it becomes its
			// own window. removeXQGEEdit undoes it through the matching branch.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				m_myActivity.addContentView(m_myEditLayout, m_myEditParams);
			else
				getWindowManager().addView(m_myEditLayout,m_myEditParams);
					
			m_myEditView.bindListener();
			
			// Set last, so any exception above leaves the flag false.
			m_bEditInited = true;
			LOGI("addXQGEEdit End");
		}catch(Exception e){
			e.printStackTrace();
		}

		return true;
	}
	/**
	 * Must run on the UI thread. The steps close the keyboard, drop focus and listener, empty the
	 * layout, and then detach it through the same API-level branch used when adding.
	 */
	public void removeXQGEEdit() {		
		if(!m_bEditInited)return;
		
		try {
			m_myEditView.closeIMEKeyboard();
	        m_myEditView.clearFocus();
	        m_myEditView.removeListener();
			m_myEditLayout.removeAllViews();

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				ViewGroup parent = (ViewGroup)m_myEditLayout.getParent();
		        parent.removeView(m_myEditLayout);
			}
			else {
				getWindowManager().removeViewImmediate(m_myEditLayout);	
			}

			// Cleared only after detaching succeeds. If a step throws, the flag stays true and the
			// next call tries again.
			m_bEditInited = false;
			m_myEditView = null;

			LOGI("removeXQGEEdit End1");
			// Detaching can bring the system bars back, so immersive mode is reapplied.
			if(m_bHideOSBar)
				hideBottomUIMenu();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean addEditToScreen()
	{
		if(m_bEditInited)return true;

		// The box appears only when this runnable runs, so isShowEdit may still be false right
		// after a call from another thread. On the UI thread, runOnUiThread runs it at once.
		m_myActivity.runOnUiThread(new Runnable() {                    
			public void run() {
				addXQGEEdit();
			}                
		}); 
		return true;
	}
	public void removeEditFormScreen()
	{
		if(!m_bEditInited)	return;	
		m_myActivity.runOnUiThread(new Runnable() {                    
			public void run() {
				removeXQGEEdit();
			}                
		});
	}
	
	public boolean isShowEdit()
	{
		return m_bEditInited;
	}

	public boolean setEditText(String strText) 
	{ 
		// If several calls happen before the UI thread runs, each runnable reads the latest stored
		// text.
		m_strEditText = strText;

		m_myActivity.runOnUiThread(new Runnable() {		                    
			public void run() {
				addXQGEEdit();
				if(!m_bEditInited)return;	
				try {	
					LOGI("setEditText:" + m_strEditText + ",len:" + m_strEditText.length());
					if(m_strEditText == "" || m_strEditText.length() < 1)
						m_myEditView.setText(""); 
					m_myEditView.setText(m_strEditText);
					
					Editable edit = m_myEditView.getText();
					// Moves the cursor to the end so typed characters are appended.
					Selection.setSelection(edit, edit.length());
	    		}catch(Exception e){
					e.printStackTrace();
				}
			}                
        });  
		
		return true;
	}
	
	public String getEditText()
	{		
		// Returns an empty string when no box is attached.
		if(!m_bEditInited)return "";
		
		// Cleared first, so a failed read returns an empty string. When called on the UI thread,
		// runOnUiThread runs the read at once and await does not block.
		m_strEditText = "";
		// Native code calls this from its own thread: wait until the UI thread has read the box.
		final CountDownLatch read = new CountDownLatch(1);
		m_myActivity.runOnUiThread(new Runnable() {		                    
			public void run() {				
				try{
					m_strEditText = m_myEditView.getText().toString();
	    		}catch(Exception e){
					e.printStackTrace();
				}
				read.countDown();
			}                
        }); 
		try{
			read.await();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		
		return m_strEditText;
	}
	
	/**
     * 显示键盘
     *
     * @param keyType 键盘类型 0 文本 ; 1 密码; 2 数值
     */
    public boolean showKeyInput(int keyType)
    {
    	// The type is read when the runnable runs, so a later call that lands first wins.
    	m_nEditKeyType = keyType;
		m_myActivity.runOnUiThread(new Runnable() {
                    
            public void run() {
            	addXQGEEdit();
            	if(!m_bEditInited)return;
            	
            	// Types 1 and 4 get text input with the email-address variation, types 2 and 3 get
            	// numeric input, and any other value gets plain text.
            	if(m_nEditKeyType == 1){//密码
            		m_myEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            	}
            	else if(m_nEditKeyType == 2 || m_nEditKeyType == 3){//数值
            		m_myEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
            	}else if(m_nEditKeyType == 4){
            		m_myEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            	}
            	else{//普通文本
            		m_myEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            	}
            	
            	m_myEditView.setFocusable(true);
            	
            	m_myEditView.openIMEKeyboard();
			}                
		});
		Log.i(ENGINE_TAG, "显示键盘End");
		return true;
	}
    /**
     * 隐藏键盘
     */
    public boolean hideKeyInput()
    {
    	// Returns false when no box is attached. Otherwise closing happens later on the UI thread.
    	if(!m_bEditInited)return false;
    	
    	//隐藏输入框
		m_myActivity.runOnUiThread(new Runnable() {		                    
			public void run() {
				try{
					m_myEditView.closeIMEKeyboard();
					removeXQGEEdit();
	    		}catch(Exception e){
					e.printStackTrace();
				}
			}                
        });
		Log.i(ENGINE_TAG, "隐藏键盘");
		return true;
    }
    
    /**
	 * 对外提供键盘的高度，单位像素
	 * @return
	 */
    public int getKeyInputHeight() 
    {
        // Reported in game units. It is 400 before any keyboard event and 0 after a hide.
        return m_nKeyInputHeight;
    }
	
	public void setNotchWidth(int notchWidth){}

	/** 日志输出，重要警告或日志*/
	public void LOGI(String strTxt)
	{
		// The null throwable means only the message is logged.
		Log.i(ENGINE_TAG, strTxt, null); 
	}
	/** 日志输出，错误调试*/
	public void LOGE(String strTxt)
	{
		Log.e(ENGINE_TAG, strTxt, null); 
	}
	/** 日志输出，日志或调试*/
	public void LOGW(String strTxt)
	{
		Log.w(ENGINE_TAG, strTxt, null); 
	}

	public String getDeviceName()
	{
		return Build.DEVICE;
	}
	public String getDeviceModel()
	{
		return Build.MODEL;
	}		
	public static String getStaticDeviceModel()
	{
		return Build.MODEL;
	}		
	public boolean isSimulator()
	{
		// True only when the model is "sdk" and the device is "generic" at the same time.
		if("sdk".equals(Build.MODEL) && "generic".equals(Build.DEVICE))
			return true;
		else
			return false;
	}
	public int getSDKVersion()
	{
		return Build.VERSION.SDK_INT;
	}
	public String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}
	public String getAppVersion() 
	{
		try {
			// Returns versionName, or an empty string if the lookup throws.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/** 获得手机的硬件ID */
	public String getUUIDByRom()
    {
    	String psuedo_id = getPsuedoID();
        // If the id is shorter than 10 characters, a value is built instead from the hash of a
        // string holding the time, device and model, followed by the current milliseconds.
        if(psuedo_id.length() < 10){
        	String szUUID = "UUID-" + System.currentTimeMillis() + "-" + getDeviceName() + "-" + getDeviceModel();
            return "UUID" + szUUID.hashCode() + System.currentTimeMillis();
        } 
    	
        return psuedo_id;
     }
		
	 private String getPsuedoID() 
	 {
	      // "35" followed by 13 digits, each the length modulo 10 of one Build field. For example,
	      // a BRAND of "google" adds 6.
	      String szDevIDShort = "35" +
	        Build.BOARD.length()%10 + Build.BRAND.length()%10 + 
	        Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
	        Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
	        Build.ID.length()%10 + 
	        Build.MANUFACTURER.length()%10 + 
			Build.MODEL.length()%10 + 
			Build.PRODUCT.length()%10 + 
			Build.TAGS.length()%10 + 
			Build.TYPE.length()%10 + 
			Build.USER.length()%10 ; 
		  
		String serial = "serial";  
		try{
			// Reads SERIAL by reflection. If that fails, the text "serial" is used instead, and
			// both paths build the UUID from the two hash codes as its high and low bits.
			serial = Build.class.getField("SERIAL").get(null).toString(); 
			return new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();	
		}catch (Exception e) {
			e.printStackTrace();
		}    

		return new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
	  }
	 
	 private String getPsuedoAndroidID() 
	 { 
	      String szDevIDShort = "35" +
	        Build.BOARD.length()%10 + Build.BRAND.length()%10 + 
	        Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
	        Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
	        Build.ID.length()%10 + 
	        Build.MANUFACTURER.length()%10 + 
			Build.MODEL.length()%10 + 
			Build.PRODUCT.length()%10 + 
			Build.TAGS.length()%10 + 
			Build.TYPE.length()%10 + 
			Build.USER.length()%10 ; 
		  
		try{
			// Joins ANDROID_ID, a dash and the same 15-character string. If reading the setting
			// throws, it falls back to getPsuedoID.
			return Settings.Secure.getString(m_myActivity.getContentResolver(), Settings.Secure.ANDROID_ID)+ "-" + szDevIDShort;
		}catch (Exception e) {
			e.printStackTrace();
		}  

		return getPsuedoID();
	 }
	 
	 
    /** 基于ANDROID_ID获得设备标识 */
    public String getUUID() 
    {
    	String andriod_id = getPsuedoAndroidID();
        // Uses the same short-id fallback as getUUIDByRom.
        if(andriod_id.length() < 10){
        	String szUUID = "UUID-" + System.currentTimeMillis() + "-" + getDeviceName() + "-" + getDeviceModel();
            return "UUID" + szUUID.hashCode() + System.currentTimeMillis();
        } 
    	
        return andriod_id;
    }	
    	
    /**
     * 获取dpi
     *
     * @return
     */
    public int getDPI()
    {
        Display display = getWindowManager().getDefaultDisplay();
        if(display != null)
        {
        	DisplayMetrics dm = new DisplayMetrics();
        	// Above API 19 the real display size is used, including any area taken by system bars.
        	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
        		display.getRealMetrics(dm);            
        	else
        		display.getMetrics(dm);
            // Scales the 160 dpi baseline by density. For example, density 2.75 gives 440.
            return (int) (DisplayMetrics.DENSITY_DEFAULT * dm.density);
        }
        return -1;
    }

    /**
     * 屏幕宽度
     *
     * @return
     */
    public int getScreenWidth()
    {
        Display display = getWindowManager().getDefaultDisplay();
        if(display != null)
        {
        	DisplayMetrics dm = new DisplayMetrics();
        	if(getSDKVersion() > Build.VERSION_CODES.KITKAT)
        		display.getRealMetrics(dm);
        	else
        		display.getMetrics(dm);
        	
            // Width in pixels for the current orientation. -1 is returned only when there is no
            // default display.
            return dm.widthPixels;
        }
        return -1;
    }

    /**
     * 屏幕高度
     *
     * @return
     */
    public int getScreenHeight() 
    {
        Display display = getWindowManager().getDefaultDisplay();
        if(display != null) 
        {
        	DisplayMetrics dm = new DisplayMetrics();
        	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
        		display.getRealMetrics(dm);
        	else
        		display.getMetrics(dm);
        	
            return dm.heightPixels;
        }
        return -1;
    }

	/** 通过游戏宽度得到屏幕拉伸 */
	public int getScreenByGameX(int nW) 
	{
		// Truncates toward zero. For example, 100 game units at a factor of 1.5 gives 150.
		return (int)(nW*m_fStretchDisplayW);
	}
	/** 通过游戏高度得到屏幕拉伸 */
	public int getScreenByGameY(int nH) 
	{
		return (int)(nH*m_fStretchDisplayH);
	}
    
    /**
     * 屏幕旋转
     *
     * @return
     */
    public int getRotation() 
    {
        // Maps the display rotation constant to degrees, and anything unknown to 0.
        switch(getWindowManager().getDefaultDisplay().getOrientation())
        {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    /**
     * 设置模式
     * return  1 竖屏; 0 横屏
     */
    public int getNativeOrientation(int w, int h)
    {
        // Returns 1 when the size, with the current rotation undone, is taller than wide. For
        // example, 1920x1080 at rotation 90 gives 1, and at rotation 0 gives 0. Square sizes give
        // 0.
        int rotation = getRotation();
        //竖屏
        if((rotation == 0 || rotation == 180) && w < h
        
			|| (rotation == 90 || rotation == 270) && w > h)
            return  1;
        else
		//横屏
            return  0; 
    }
    
    public int getPackHashCode(String strPackName) 
    {
    	try {
		    PackageInfo info = getPackageManager().getPackageInfo(strPackName, PackageManager.GET_SIGNATURES);
		    // Hash of the first signing signature. -1 is returned if the package is unknown or any
		    // other exception occurs.
		    return info.signatures[0].hashCode();
		    
        }catch(Exception e){
		
        	e.printStackTrace();
    	}
        return -1;
    }
    
	/** 杀死进程 */
    public void terminateProcess()
    {
    	// Ends the process at once, so onPause, onStop, onDestroy and their native calls do not
    	// run.
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

	/** 获得当前语言 */
	public String getCurrentLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	 /** 打开一个网页 */
    public void openUrl(String strUrl)
    {
    	try {
    		LOGI("openUrl: intent");
    		// First tries any app that can view the URL and returns on success. If that throws,
    		// for example because no app matches, it retries with the stock browser class.
    		Intent intent = new Intent();    
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strUrl));
            startActivity(intent);
            return;
        }catch(Exception e){
        	
        	e.printStackTrace();
    	}
		
		try {
			LOGI("openUrl: in");
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(strUrl));
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /** 启动一个邮件编辑器*/
    public void sendEmail(String strMail,String strTitle,String strText)
    {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
		
			Intent contentIntent = new Intent(Intent.ACTION_SEND);
			contentIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{strMail});
			contentIntent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			contentIntent.putExtra(Intent.EXTRA_TEXT, strText);
			// The mailto selector limits the chooser to email apps, while the SEND intent carries
			// the address, subject and body. The title also serves as the chooser heading.
			contentIntent.setSelector(emailIntent);
			startActivity(Intent.createChooser(contentIntent, strTitle));
	    }catch(Exception e){
			e.printStackTrace();
		}	
    }
    
    /** 设置一直不睡眠，保持屏幕亮度 */
    public void setNotSleep()
    {	    	
		runOnUiThread(new Runnable() {                    
        	public void run() {
        		try
        		{
        			// The flag must be set on the UI thread. It stays set because no method here
        			// clears it.
        			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}catch(Exception e){
					
					e.printStackTrace();
				}
			}
		});
    }
    
    /** 检测网络是否畅通 */
    public boolean checkNetwork()
    {
    	try {
    		ConnectivityManager manager = (ConnectivityManager) m_myActivity.getApplicationContext()
    					.getSystemService(Context.CONNECTIVITY_SERVICE);
    		if (manager == null) {
    			return false;
    		}
    		// Returns true at the first network whose state is CONNECTED, after printing each one
    		// to standard output. It returns false when none is connected or on any exception.
    		NetworkInfo[] networkinfo = manager.getAllNetworkInfo();
    		
    		if (networkinfo != null && networkinfo.length > 0) {
    			for (int i = 0; i < networkinfo.length; i++) {
    				System.out.println(i + "===状态===" + networkinfo[i].getState());
    				System.out.println(i + "===类型===" + networkinfo[i].getTypeName());
    				// 判断当前网络状态是否为连接状态
    				if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
    	                return true;
    				}
    			}
    		}		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }
    
	/** 设置隐藏OS的菜单等UI */
	public void SetHideOSBar()
	{
		// The flag makes onResume and removeXQGEEdit reapply immersive mode later.
		m_bHideOSBar = true;
		hideBottomUIMenu();
	}
	
	//隐藏状态栏和导航栏
	protected void hideBottomUIMenu()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			View decorView = getWindow().getDecorView();
			// The decor view gets sticky immersive flags that hide navigation and the status bar.
			// The window attributes then get hide-navigation with non-sticky immersive.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
			
			Window window = this.getWindow(); 
			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
			
			window.setAttributes(attrs);  
 		}
	}
	
	/**
     * 获取CPU最大赫兹
     *
     * @return
     */
    public int getCPUMaxFreqKHz()
    {
        return DeviceInfo.getCPUMaxFreqKHz();
    }
    
      /**
     * 获取总内存 (单位mb)
     *
     * @return
     */
    public int getTotalMemory()
    {
        // Divides by 1024 twice, so 4294967296 becomes 4096.
        return (int) (DeviceInfo.getTotalMemory(m_myActivity) / 1024 / 1024);
    }

    @Override
	public boolean deleteFile(String strFileName)
    {
		FileContent fc = new FileContent();
		// Replaces the Activity's own deleteFile, so deletion goes through FileContent rather than
		// the app files directory.
		return fc.deleteFile(strFileName);
	}
	
	public boolean isPortrait()
	{
		// False for landscape and also for undefined orientation.
		return (m_myActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}
	
	public int getNotchWidth()
	{
		Log.i(ENGINE_TAG, "notchWidth:" + m_nNotchWidth);
		// The first call also marks native init as done for getNDKIsInit. The width returned may
		// still be 0 if the notch callback has not fired yet.
		m_bNDKIsInit = true;
		return m_nNotchWidth;
	}

	public boolean getNDKIsInit()
	{
		return m_bNDKIsInit;
	}
}
