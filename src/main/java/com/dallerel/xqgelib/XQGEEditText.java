/*
 * Edit box that passes its text to native code. bindListener attaches a watcher that sends the
 * whole text after every change, plus an action handler that sends a newline for the keyboard's
 * action key. removeListener detaches both. openIMEKeyboard focuses the box and then asks the
 * input method to show; closeIMEKeyboard hides it by window token.
 */
package com.dallerel.xqgelib;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * XQGEEditText
 *  输入框，把输入的文字交给本地代码
 */
public class XQGEEditText extends EditText
{
	/** 文字改变时把整个文字交给本地代码 */
	private final TextWatcher m_textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void afterTextChanged(Editable s) {
			nativeJavaEditInputEvents(s.toString());
		}
	};
	/** 键盘的回车(动作)键 */
	private final OnEditorActionListener m_actionListener = new OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Sends one newline whatever the actionId. Returning true consumes the action, so the
			// default handling does not run.
			nativeJavaEditInputEvents("\n");
			return true;
		}
	};

	public XQGEEditText(Context context)
	{
		super(context);
	}

	public void bindListener()
	{
		// Pair each call with removeListener: adding the same watcher twice would report every
		// change twice.
		addTextChangedListener(m_textWatcher);
		setOnEditorActionListener(m_actionListener);
	}

	public void removeListener()
	{
		removeTextChangedListener(m_textWatcher);
		setOnEditorActionListener(null);
	}

	/** 打开软键盘 */
	public void openIMEKeyboard()
	{
		// Focus comes first because showSoftInput acts on the view that holds input focus.
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, 0);
	}

	/** 关闭软键盘 */
	public void closeIMEKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token, so it can only hide the keyboard once the view is attached to a
		// window.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * Static, so both listeners can call it. Native code gets either the full current text or a
	 * single newline for the action key.
	 */
	public static native void nativeJavaEditInputEvents(String strText);
}
