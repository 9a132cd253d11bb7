/*
 * A modal loading dialog that shows itself from its constructor and lets callers set its text by
 * chaining setContent. Any exception from show() is swallowed, so the dialog may silently not
 * appear.
 */
package com.pellenia.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.pellenia.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Theme_Loading_Dialog);
		// Dialog.show triggers onCreate, which sets the content view that setContent looks up.
		try {
			this.show();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested inside onCreate, before setContentView, as the window feature must be set
		// before content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.component_loading_dialog);
	}
	
	/**
	 * Returns this for chaining; the text view exists only once onCreate has run, which the
	 * constructor's show() normally triggers.
	 */
	public LoadingDialog setContent(String aContent) {
		TextView content = (TextView)findViewById(R.id.loading_text);
		content.setText(aContent);
		return this;
	}
	
	public LoadingDialog setContent(int aResid) {
		TextView content = (TextView)findViewById(R.id.loading_text);
		content.setText(aResid);
		return this;
	}
	
}
