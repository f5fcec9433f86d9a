/*
 * Base support fragment that injects its views with xUtils, manages a loading dialog created on
 * first use, and wraps logging, toasts, soft keyboard control, screen wake flags and image memory
 * release for subclasses. onCreateView injects and sets injected, so onViewCreated injects the
 * existing view only when a subclass replaced onCreateView without calling super. Helpers that
 * call getActivity() need the fragment to be attached.
 */
package com.sz.panamera.yc.globle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.sz.panamera.yc.dialog.LoadingDialog;

import org.xutils.x;

public class BaseFragment extends Fragment {

	private boolean injected = false;

	private LoadingDialog mLoadingDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		injected = true;
		// Returns the view that xUtils builds for this fragment and injects its annotated fields.
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!injected) {
			// Fallback for a view created by an overriding onCreateView, so fields are injected
			// exactly once either way.
			x.view().inject(this, this.getView());
		}
	}

	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	public void showLoadingDialog(String title) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.show();
	}

	/**
	 * The tag is the runtime subclass's full class name.
	 */
	public void showLog_d(String log) {
		Log.d(getClass().getName(), log);
	}

	public void showLog_e(String log) {
		Log.e(getClass().getName(), log);
	}

	/**
	 * Passes the application context, so the toast does not keep a reference to the activity.
	 */
	public void showGToast(String message, int duration) {
		GToast.show(getActivity().getApplicationContext(), message, duration);
	}

	public void showGToast(int resId, int duration) {
		GToast.show(getActivity().getApplicationContext(), resId, duration);
	}

	public void showGToast(String message) {
		GToast.show(getActivity().getApplicationContext(), message);
	}

	public void showGToast(Activity mActivity, int resId) {
		GToast.show(mActivity, resId);
	}

	public void showGToast(Activity mActivity, String message) {
		GToast.show(mActivity, message);
	}

	public void showGToast(int resId) {
		GToast.show(getActivity().getApplicationContext(), resId);
	}

	protected void closeSoftKeyBoard(EditText et) {
		InputMethodManager m = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active, using the window token of the
		// given field.
		if (m.isActive()) {
			m.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
		}
	}

	protected void closeSoftKeyBoard() {
		// Nothing happens when no view has focus.
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager m = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected boolean isSoftkeyBoardOpen() {
		boolean ret = false;
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager m = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Returns false when nothing has focus, and otherwise the input method manager's
			// isActive().
			ret = m.isActive();
		}
		return ret;
	}

	protected void recyleBackgroundMemory(View view) {
		if (view != null) {
			// Resource 0 removes the background.
			view.setBackgroundResource(0);
			System.gc();
		}
	}

	protected void keepScreenOn() {
		Window win = this.getActivity().getWindow();
		// Lets the window appear over the lock screen and dismiss the keyguard. The second call
		// keeps the screen on, turns it on, and allows locking while it stays on.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
	}

	protected void recyleSrcMemory(ImageView view) {
		if (view != null) {
			// Clears both the resource and the bitmap, then asks for a garbage collection.
			view.setImageResource(0);
			view.setImageBitmap(null);
		}
		// Runs even when view is null.
		System.gc();
	}

}
