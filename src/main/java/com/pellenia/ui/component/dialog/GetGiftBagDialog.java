/*
 * Shows a centered, transparent dialog for claiming one gift bag. Tapping the gift image swaps it
 * for a loading view, blocks back-key cancelling and starts a GiftBagTask for the bag's id. The
 * reply comes back through onTaskResult. On success it writes the returned activation code into
 * the shared GiftBag, sets its state to 1 and asks the list adapter to redraw and show the bag. On
 * failure it hands the server's description to mHandler for a long toast. Either way the dialog is
 * then cancelled.
 */
package com.pellenia.ui.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.adapter.FragmentContentGiftbagListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.GiftBag;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.GiftBagTask;
import com.pellenia.util.ToastUtil;

public class GetGiftBagDialog extends Dialog implements TaskListener {

	/**
	 * The same GiftBag object the adapter holds, so changing it in onTaskResult updates that list
	 * row without a copy.
	 */
	GiftBag mGiftbag;
	FragmentContentGiftbagListAdapter mAdapter;

	public GetGiftBagDialog(Context context, GiftBag giftbag, FragmentContentGiftbagListAdapter adapter) {
		super(context, R.style.Theme_Transparent);
		setContentView(R.layout.content_get_gift_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1;
        getWindow().setAttributes(params);
        this.mGiftbag = giftbag;
        this.mAdapter = adapter;
        ImageView getGiftBagView = (ImageView) this.findViewById(R.id.get_gift_bag);
        getGiftBagView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the button and shows loading so the request is started once;
				// setCancelable(false) only blocks the back key and outside touches, so the later
				// cancel() still closes the dialog.
				findViewById(R.id.get_gift_bag).setVisibility(View.GONE);
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
				GetGiftBagDialog.this.setCancelable(false);
                GiftBagTask gifTask = new GiftBagTask(GetGiftBagDialog.this);
                gifTask.msgState = 1;
                gifTask.param = mGiftbag.giftBagId;
                // This type tag is what onTaskResult checks to recognize its own reply.
                gifTask.type = Constant.Content.CONTENT_GIFT_BAG;
                gifTask.execu();
				
			}
		});
	}

	@Override
    public void onTaskResult(Task task) {
        // Replies of any other type are ignored and leave the dialog open.
        if (task.type == Constant.Content.CONTENT_GIFT_BAG) {
            if (task.isSuccess) {
            	// On success the payload is the activation code as a String.
            	String actCode = (String)task.resData;
            	mGiftbag.actCode = actCode;
            	mGiftbag.state = 1;
            	mAdapter.notifyDataSetChanged();
            	mAdapter.giftBagDialog(mGiftbag);
            } else {
            	// The failure text is routed through mHandler, so the toast is shown on the thread
            	// that built the dialog.
            	Message msg = new Message();
            	msg.obj = task.rspDesc;
            	mHandler.sendMessage(msg);
            }
            cancel();
        }
    }

	/**
	 * Created without an explicit Looper, so it binds to the Looper of the thread constructing the
	 * dialog.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String rspDesc = (String)msg.obj;
			ToastUtil.getInstance().makeText(getContext(), rspDesc, Toast.LENGTH_LONG, 1);
		}
	};

}
