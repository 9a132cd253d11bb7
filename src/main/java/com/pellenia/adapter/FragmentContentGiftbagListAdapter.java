/*
 * Binds a list of GiftBag items to rows whose layout and controls depend on each bag's state.
 * State 0 shows a remaining-amount bar and a tappable icon that opens GetGiftBagDialog with this
 * adapter. State 2 shows only its icon. State 1 shows the activation code with a copy link.
 * giftBagDialog passes a claimed bag to mHandler, which marks the matching entry of the shared
 * giftBagList as state 1 with its code, refreshes the rows, hands the list to the fragment and
 * shows a dialog offering to copy the code.
 */
package com.pellenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.bean.GiftBag;
import com.pellenia.ui.component.CollapsibleTextView;
import com.pellenia.ui.component.dialog.GetGiftBagDialog;
import com.pellenia.ui.fragment.ContentDetailFragment;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 礼包列表的adapter
 */
public class FragmentContentGiftbagListAdapter extends BaseAdapter {
	ContentDetailFragment mFragment;
	private Context mContext;
	/**
	 * This is the caller's own list object, not a copy, and the handler edits its entries
	 * directly, so the caller sees the new state and code.
	 */
	private ArrayList<GiftBag> giftBagList;

	public FragmentContentGiftbagListAdapter(Context context,
			ArrayList<GiftBag> giftBagList, ContentDetailFragment fragment) {
		this.mContext = context;
		this.giftBagList = giftBagList;
		this.mFragment = fragment;
	}

	@Override
	public int getCount() {
		return giftBagList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftBagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is read before inflation because its state decides which layout is inflated.
		final GiftBag giftbag = giftBagList.get(position);
		// The layout is only picked when no recycled view is supplied; a recycled view is bound as
		// it is, keeping the layout it was first inflated with.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 状态0、2使用同一个布局，状态1（已领取）使用另一个布局
			if (giftbag.state == 0
					|| giftbag.state == 2) {
				convertView = LinearLayout.inflate(mContext,
						R.layout.adapter_fragment_content_gift_list_item, null);
			} else if (giftbag.state == 1) {
				convertView = LinearLayout.inflate(mContext,
						R.layout.adapter_fragment_content_gift_list_item2, null);
			}
			// 礼包名
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			// desc
			viewHolder.descView = (CollapsibleTextView) convertView
					.findViewById(R.id.desc_collapse);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.actCodeView = (TextView) convertView
					.findViewById(R.id.actCode);
			// 右边圆圈
			viewHolder.stateImageView = (ImageView) convertView
					.findViewById(R.id.state_icon);
			viewHolder.progress = (ProgressBar) convertView
					.findViewById(R.id.item_progressbar);
			viewHolder.residueView = (TextView) convertView
					.findViewById(R.id.residue);

			viewHolder.copyActCodeView = (TextView) convertView
					.findViewById(R.id.copyActCode);

			// The holder stored in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 如果是领取礼包的话，需要使用百分比
		if (giftbag.state == 0) {
			// A zero total is skipped so there is no division by zero; the bar and label then keep
			// whatever they showed before.
			if (giftbag.total != 0) {
				// With the 0% pattern DecimalFormat multiplies by 100 and rounds, so a ratio of
				// 0.25 is shown as 25%.
				float progress = giftbag.residue / giftbag.total;
				DecimalFormat df = new DecimalFormat();
				df.applyPattern("0%");
				// The bar uses total as its maximum and residue as its position, so with total 200
				// and residue 50 it is a quarter full.
				viewHolder.progress.setMax((int) giftbag.total);
				viewHolder.progress.setProgress((int) (giftbag.residue));
				viewHolder.residueView.setText(df.format(progress));
			}
			viewHolder.stateImageView
					.setImageResource(R.drawable.content_gift_state_0);
			// A new listener is attached on each bind so it captures the bag now shown by this
			// row, not one from an earlier use of the view.
			viewHolder.stateImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 弹出领取礼包的对话框
					GetGiftBagDialog mGetGiftBagDialog = new GetGiftBagDialog(mContext, giftbag, FragmentContentGiftbagListAdapter.this);
					mGetGiftBagDialog.show();
				}
			});
		} else if (giftbag.state == 2) {
			viewHolder.stateImageView
					.setImageResource(R.drawable.content_gift_state_2);
		} else if (giftbag.state == 1) {
			if (giftbag.actCode == null && "".equals(giftbag.actCode)) {
				viewHolder.actCodeView.setText("DA124342525");
			} else {
				viewHolder.actCodeView.setText(giftbag.actCode);
			}
			
			// The copy label is wrapped in an anchor and a blue font tag so that Html.fromHtml
			// renders it like a link; the tap itself is handled by the click listener below.
			String text = "<a href=\"#\">" + mContext.getString(R.string.text_copy) + "</a>";
			Spanned copy_code = Html.fromHtml("<font color='#0000ff'>" + text + "</font>");			
			viewHolder.copyActCodeView.setText(copy_code);
			viewHolder.copyActCodeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies the code of the bag that was bound when this listener was set, then
					// shows a success toast.
					CommonUtils.copyText(mContext, giftbag.actCode);
					ToastUtil.getInstance().makeText(
							mContext, mContext.getString(R.string.text_copy_success),
							1, 1);
				}
			});

			viewHolder.stateImageView
					.setImageResource(R.drawable.content_gift_state_1);
		}

		// 设置礼包名
		viewHolder.nameView.setText(giftbag.title);
		// 有效期
		if (giftbag.validTime == null && "".equals(giftbag.validTime)) {
			viewHolder.timeView.setText(mContext
					.getString(R.string.text_valid_time) + "2014-08-06");
		} else {
			viewHolder.timeView.setText(mContext
					.getString(R.string.text_valid_time) + giftbag.validTime);
		}
		// 描述
		if (giftbag.content != null || !"".equals(giftbag.content)) {
			viewHolder.descView
					.setDesc(mContext.getString(R.string.text_content)
							+ giftbag.content, TextView.BufferType.NORMAL, 0);
		}

		return convertView;
	}

	// 消息处理
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			final GiftBag giftbag = (GiftBag)msg.obj;
			
			// Only the first entry with an equal giftBagId is updated; if none matches, the list
			// stays unchanged but the fragment update and the dialog still happen.
			for (GiftBag giftbag2 : giftBagList) {
				if (giftbag2.giftBagId.equals(giftbag.giftBagId)) {
					giftbag2.actCode = giftbag.actCode;
					giftbag2.state = 1;
					FragmentContentGiftbagListAdapter.this.notifyDataSetChanged();
					break;
				}
			}
			// Runs after the loop, so the fragment gets the list with the claimed bag already set
			// to state 1.
			mFragment.updateGiftBag(giftBagList);
			
			//弹出提示框
			LayoutInflater factory = LayoutInflater.from(mContext);  
 
			final View textEntryView = factory.inflate(R.layout.content_get_gift_dialog_text, null);
			//奖励码
			TextView actCodeView = (TextView) textEntryView.findViewById(R.id.actCode);
			actCodeView.setText(giftbag.actCode);
			//有效期
			TextView avlidTimeView = (TextView) textEntryView.findViewById(R.id.validTime);
			avlidTimeView.setText(giftbag.validTime);
			
			AlertDialog dialog = new AlertDialog.Builder(mContext)
			.setTitle(mContext.getString(R.string.text_congratulations))
			.setView(textEntryView)
			.setPositiveButton(mContext.getString(R.string.text_copy),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							/* 用户点击copy时，拷贝激活码，提示一个“复制成功”的toast */
							CommonUtils.copyText(mContext, giftbag.actCode);
							ToastUtil.getInstance().makeText(
									mContext, mContext.getString(R.string.text_copy_success),
									1, 1);
							dialog.cancel();
						}
					}) // 确定按钮的响应事件
			.setNegativeButton(mContext.getString(R.string.text_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).create(); // 创建
			dialog.show();

		}
	};
	
	/**
	 * Wraps the bag in a Message for mHandler, so the update and the dialog run on the handler's
	 * thread even when this is called from another thread.
	 */
	public void giftBagDialog(GiftBag giftbag) {
		Message msg = new Message();
		msg.obj = giftbag;
		mHandler.sendMessage(msg);
	}

	class ViewHolder {
		TextView nameView;
		CollapsibleTextView descView;
		TextView timeView;
		TextView actCodeView;
		ImageView stateImageView;
		ProgressBar progress;
		TextView residueView;
		TextView copyActCodeView;
	}



}
