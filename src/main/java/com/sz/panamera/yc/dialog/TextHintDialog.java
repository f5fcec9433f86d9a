/*
 * Shows a dialog with a title and auto-splitting body text that the image button closes. Text
 * given to the constructor or the setters is kept in fields and copied into the views when
 * onCreate inflates the layout. Setters called after that also update the views directly.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.view.AutoSplitTextView;

public class TextHintDialog extends AlertDialog {

	Context context;
	String tv_title = null;
	String tv_content = null;

	TextView text_title;
	AutoSplitTextView text_content;
	ImageButton cancel;

	public TextHintDialog(Context context, String tv_title, String tv_content) {
		super(context);
		this.context = context;

		this.tv_title = tv_title;
		this.tv_content = tv_content;

	}

	protected TextHintDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public TextHintDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Stores the content so a later onCreate shows it. Updates the view at once only when the
	 * layout already exists, because text_content stays null until onCreate runs.
	 */
	public void setText(String tv_content){
		if (text_content != null){
			text_content.setText(tv_content);
		}
		this.tv_content = tv_content;
	}

	public void setTextTitle(String tv_title){
		if (text_title != null){
			text_title.setText(tv_title);
		}
		this.tv_title = tv_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_text_hint);

		cancel = (ImageButton) findViewById(R.id.cancel);
		text_title = (TextView) findViewById(R.id.text_title);
		// The null checks keep the layout's default text when no string was given, as with the two
		// constructors that take no strings.
		if (tv_title != null) text_title.setText(tv_title);
		text_content = (AutoSplitTextView) findViewById(R.id.text_content);
		text_content.setAutoSplitEnabled(true);
		if (tv_content != null) text_content.setText(tv_content);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickOk();
			}
		});
	}

	/**
	 * Runs on the cancel button. It is public so callers or subclasses can close the dialog the
	 * same way.
	 */
	public void onClickOk() {
		dismiss();
	}



}
