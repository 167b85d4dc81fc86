/*
 * A SurfaceView that passes its drawing surface's lifecycle and its touch input to native code.
 * Each constructor casts the context to XQGEActivity and calls init, which stores the view and the
 * current orientation in statics and registers a SurfaceHolder callback. On create the callback
 * resets the cached size and hands the Surface to native init. On change it drops repeated,
 * rotated or wrong-orientation sizes before forwarding. On destroy it clears the size and calls
 * native destroy. Touches become native calls carrying pointer id, coordinates, an input code and
 * a pointer count. All of this state is static, so every instance shares it.
 */
package com.dallerel.xqgelib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class XQGESurfaceView extends SurfaceView {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final boolean DEBUG = false;
	private static String TAG = "XQGESurfaceView";

	// ===========================================================
	// Fields
	// ===========================================================
	private static XQGESurfaceView mSurfaceView = null;
	private static XQGEActivity mXQGEActivity;
	private static boolean m_bPortrait = true;
	/**
	 * Zero means no size has been recorded since the surface was created; minus one marks a
	 * created frame whose shape contradicted the orientation.
	 */
	private static int m_nSurfaceWidth = 0, m_nSurfaceHeight = 0;
	/**
	 * Values passed as the action argument of nativeJavaTouchEvent; onTouchEvent sends only the
	 * button down, button up and move codes.
	 */
	private final int INPUT_KEYDOWN = 1;
	private final int INPUT_KEYUP = 2;
	private final int INPUT_MBUTTONDOWN = 3;
	private final int INPUT_MBUTTONUP = 4;
	private final int INPUT_MOUSEMOVE = 5;
	private final int INPUT_MOUSEWHEEL = 6;

	// ===========================================================
	// Constructors
	// ===========================================================

	public XQGESurfaceView(Context context) {
		super(context);
		// Throws ClassCastException unless the view is hosted by an XQGEActivity.
		mXQGEActivity = (XQGEActivity)context;
		this.init(false, 0, 0);
	}

	public XQGESurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mXQGEActivity = (XQGEActivity)context;
		this.init(false, 0, 0);
	}
	
	public XQGESurfaceView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs);
		mXQGEActivity = (XQGEActivity)context;
		this.init(false, 0, 0);
	}
	
	public XQGESurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs);
		mXQGEActivity = (XQGEActivity)context;
		this.init(false, 0, 0);
	}
	
	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		
		Log.i(TAG, "XQGESurfaceView onDetachedFromWindow", null);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void init(final boolean pTranslucent, final int pRedSize,
			final int pDepthSize) {
		Log.i(TAG, "XQGESurfaceView init", null);

		// The callbacks call native methods through this static, so they reach the view that was
		// initialized last.
		mSurfaceView = this;
		try {
			// If this throws, the previous value (portrait by default) stays.
			m_bPortrait = mXQGEActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "XQGESurfaceView init m_bPortrait:" + m_bPortrait, null);
		
		this.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceChanged(SurfaceHolder holder, int format, int w,
					int h) {
				Log.v(TAG, "surfaceChanged format=" + format + ", width=" + w
						+ ", height=" + h);
				// The first change after a normal create only records the size, because native
				// init already received the Surface; for example, 1080x1920 is stored and nothing
				// is forwarded.
				if (m_nSurfaceWidth == 0 || m_nSurfaceHeight == 0) {
					m_nSurfaceWidth = w;
					m_nSurfaceHeight = h;
					Log.v(TAG, "surfaceChanged Default Size");
					return;
				}
				// Equal or swapped dimensions count as no change, so 1080x1920 followed by
				// 1920x1080 is ignored.
				if((m_nSurfaceWidth == w && m_nSurfaceHeight == h) || (m_nSurfaceWidth == h && m_nSurfaceHeight == w)){
					Log.v(TAG, "surfaceChanged No Changed Size");
					return;
				}
				// Sizes whose shape contradicts the orientation read in init are dropped without
				// updating the cache.
				if(m_bPortrait){
					if(w > h){
						return;
					}
				}
				else{
					if(h > w){
						return;
					}
				}
                m_nSurfaceWidth = w;
                m_nSurfaceHeight = h;
				mSurfaceView.nativeJavaSurfaceChanged(holder.getSurface(), w, h);
			}

			public void surfaceCreated(SurfaceHolder holder) {
				Rect surFrame = holder.getSurfaceFrame();
				int w = surFrame.width();
				int h = surFrame.height();
				Log.v(TAG, "surfaceCreated:" + surFrame + ",w:" + w + ",h:" + h);
				m_nSurfaceWidth = m_nSurfaceHeight = 0;
				if(m_bPortrait){
					if(w > h){
				        // Minus one skips the silent first-size path. In portrait a 1920x1080
				        // frame sets it, so a later 1080x1920 change is stored and forwarded.
				        m_nSurfaceWidth = m_nSurfaceHeight = -1;
					}
				}
				else{
					if(h > w){
				        m_nSurfaceWidth = m_nSurfaceHeight = -1;
					}
				}
				mSurfaceView.nativeJavaSurfaceInit(holder.getSurface());
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.v(TAG, "surfaceDestroyed");
				// Clearing the size lets the next create start from the default-size path.
				m_nSurfaceWidth = m_nSurfaceHeight = 0;
				mSurfaceView.nativeJavaSurfaceDestroy();
			}
		});
	}

	/**
	 * These are implemented in native code through JNI, and calling one before its library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public native void nativeJavaSurfaceChanged(Surface surface, int w, int h);
	
	public native void nativeJavaSurfaceDestroy();

	public native void nativeJavaSurfaceInit(Surface surface);

	public native void nativeJavaTouchEvent(int id, float x, float y,int action, int pointerCount);

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		// these data are used in ACTION_MOVE
		final int pointerNumber = pMotionEvent.getPointerCount();
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];

		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = pMotionEvent.getPointerId(i);
			xs[i] = pMotionEvent.getX(i);
			ys[i] = pMotionEvent.getY(i);
		}

		// Masking removes the pointer-index bits so that pointer-down and pointer-up events match
		// their cases.
		switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			nativeJavaTouchEvent(pMotionEvent.getPointerId(0), xs[0], ys[0],
					INPUT_MBUTTONDOWN, 1);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The index of the pointer that changed sits above the action bits, so shifting the
			// action value yields it.
			final int indexPointerDown = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int idPointerDown = pMotionEvent.getPointerId(indexPointerDown);
			final float xPointerDown = pMotionEvent.getX(indexPointerDown);
			final float yPointerDown = pMotionEvent.getY(indexPointerDown);
			nativeJavaTouchEvent(idPointerDown, xPointerDown, yPointerDown, INPUT_MBUTTONDOWN, pointerNumber);
			break;
		case MotionEvent.ACTION_UP:
			nativeJavaTouchEvent(pMotionEvent.getPointerId(0), xs[0], ys[0],INPUT_MBUTTONUP, 1);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int indexPointerUp = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int idPointerUp = pMotionEvent.getPointerId(indexPointerUp);
			final float xPointerUp = pMotionEvent.getX(indexPointerUp);
			final float yPointerUp = pMotionEvent.getY(indexPointerUp);
			nativeJavaTouchEvent(idPointerUp, xPointerUp, yPointerUp,INPUT_MBUTTONUP, pointerNumber);
			break;
		case MotionEvent.ACTION_MOVE:
			// One move event carries the positions of every pointer, so each one is reported.
			for(int i = 0; i < pointerNumber; ++i){
				nativeJavaTouchEvent(ids[i], xs[i], ys[i], INPUT_MOUSEMOVE, pointerNumber);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture releases every pointer still down, as pointer-ups and a last up.
			for(int i = 0; i < pointerNumber; ++i){
				// The count falls as pointers are released: with three down, the calls carry 3, 2
				// and 1, so the last one looks like a single-pointer up.
				nativeJavaTouchEvent(ids[i], xs[i], ys[i], INPUT_MBUTTONUP, pointerNumber - i);
			}
			break;
		}
		// Returning true claims the gesture, so later events of the same gesture keep coming to
		// this view.
		return true;
	}
}
