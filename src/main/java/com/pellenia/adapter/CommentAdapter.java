/*
 * Lists Comment entries, each row showing a name, star rating, comment text and a formatted
 * comment time, with row views reused through a ViewHolder. A UserInfo given through setUserInfo
 * changes which name every row shows. A project check made once in the constructor can hide the
 * comment text on all rows.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Comment;
import com.pellenia.bean.UserInfo;
import com.pellenia.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Fixed at construction from Constant.getProject(); only the one named project hides comment
	 * text.
	 */
	private boolean mIsHiddenContent = false;

	Context mContext;
	private ArrayList<Comment> mCommentList;
	DisplayImageOptions mOptions;
	ImageLoader mImageLoader;
	ImageLoadingListener mImageLoadingListener;
	private UserInfo mUserInfo;

	public CommentAdapter(Context context, ArrayList<Comment> commentList,
                          ImageLoader imageLoader, DisplayImageOptions options,
                          ImageLoadingListener imageLoadingListener) {
		super();
		mContext = context;
		mCommentList = commentList;
		mImageLoader = imageLoader;
		mOptions = options;
		mImageLoadingListener = imageLoadingListener;

		mIsHiddenContent = "Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject());
	}

	/**
	 * Takes effect as rows are next bound in getView; it does not notify the list itself.
	 */
	public void setUserInfo(UserInfo info) {
		mUserInfo = info;
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LinearLayout.inflate(mContext, R.layout.adapter_comment_list_item, null);

			holder.mUserName = (TextView) convertView.findViewById(R.id.adapter_comment_username);
			holder.mRating = (RatingBar) convertView.findViewById(R.id.adapter_comment_rating);
			holder.mComment = (TextView) convertView.findViewById(R.id.adapter_comment_text);
			holder.date_and_from = (TextView) convertView.findViewById(R.id.adapter_comment_date_and_from);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment param = mCommentList.get(position);

		// With a UserInfo set, the name comes from that user rather than from the comment:
		// accounts when the comment's nickName is empty, otherwise nickname.
		if (mUserInfo != null) {
			holder.mUserName.setText(TextUtils.isEmpty(param.nickName) ? mUserInfo.accounts : mUserInfo.nickname);
		} else {
			holder.mUserName.setText(param.nickName);
		}
		holder.mComment.setText(param.comments);

		// Visibility is set both ways because a recycled row may carry the previous state.
		if (mIsHiddenContent) {
			holder.mComment.setVisibility(View.GONE);
		} else {
			holder.mComment.setVisibility(View.VISIBLE);
		}

		// contentMark is halved for the stars, so 9 shows 4.5.
		holder.mRating.setRating(param.contentMark / 2.0F);

		final String date_and_form = DateUtil.getFormatDateByString2(param.commentTime);
		holder.date_and_from.setText(date_and_form);

		return convertView;
	}

	/**
	 * Views found once when a row is inflated and reused through the row's tag.
	 */
	public class ViewHolder {
		public TextView mUserName, mDate, mForm, mComment, date_and_from;
		public RatingBar mRating;

	}
}
