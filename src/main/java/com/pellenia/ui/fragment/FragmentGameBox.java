/*
 * Shows one Category's icon in a detail view, can fill a four-slot game panel from a content list,
 * and opens ContentActivity for a tapped entry. The Category travels through the fragment
 * arguments set by newInstance. The image loader, display options and icon click listener are
 * injected through setters. Those setters must run before onCreateView, which reads the loader and
 * listener once; with no loader the icon is left undrawn and loadGameIcon does nothing.
 */
package com.pellenia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.ContentActivity;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FragmentGameBox extends BaseFragment{
	
	private Category mCategory;
	
	/**
	 * Attached to the main icon in onCreateView; a null value leaves the icon without a click
	 * handler.
	 */
	private View.OnClickListener mListener;   //图片点击
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Used for the four game-slot icons in loadGameIcon.
	 */
	private DisplayImageOptions mRoundCornerOptions;
	
	public FragmentGameBox() {
	}
	
	/**
	 * Keeping the Category in the arguments lets onCreateView read it back, including after the
	 * system recreates the fragment; Category must be Serializable for putSerializable.
	 */
	public static final FragmentGameBox newInstance(Category category) {
		FragmentGameBox f = new FragmentGameBox();
		Bundle b = new Bundle(1);
		b.putSerializable("category", category);
		f.setArguments(b);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_gamebox_detail, container, false);
		ImageView mImageView = (ImageView) view.findViewById(R.id.imageView);
		mImageView.setOnClickListener(mListener);
		
		// Expects the arguments set by newInstance with the category key present.
		mCategory = (Category) getArguments().getSerializable("category");

		if (mImageLoader != null) {
			mImageLoader.displayImage(mCategory.iconPath, mImageView);
		}

		return view;
	}
	

	/**
	 * Fills up to four slots, taken from the front of the list, in a caller-supplied view; an
	 * empty list or a missing loader returns before anything changes, so the slots keep their old
	 * content.
	 */
	public void loadGameIcon(ArrayList<ContentInfo> list, View view) {
		if (view == null) {
			return;
		}
		
		if (mImageLoader == null || list.size() == 0) {
			return;
		}
		
	
		// Slot 1 needs only a non-empty list, which the check above guarantees.
		final ContentInfo catalog1 =  list.get(0);
		TextView game1_name = (TextView) view.findViewById(R.id.gamebox_game1_name);
		ImageView game1_icon = (ImageView) view.findViewById(R.id.gamebox_game1_icon);
		game1_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCatalog(catalog1);   //进入详情页面							
			}
		});
		game1_name.setText(catalog1.contentName);		
		mImageLoader.displayImage(catalog1.iconPath, game1_icon, mRoundCornerOptions);
		
		
		TextView game2_name = (TextView) view.findViewById(R.id.gamebox_game2_name);
		ImageView game2_icon = (ImageView) view.findViewById(R.id.gamebox_game2_icon);
		// Slots 2 to 4 each check the list size: a list of 2 fills slots 1 and 2 and blanks slots
		// 3 and 4 with an empty name and the placeholder drawable.
		if (list.size() > 1) {
			final ContentInfo catalog2 =  list.get(1);
			game2_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openCatalog(catalog2);   //进入详情页面							
				}
			});
			game2_name.setText(catalog2.contentName);		
			mImageLoader.displayImage(catalog2.iconPath, game2_icon, mRoundCornerOptions);
			
		}else {
			game2_name.setText("");		
			game2_icon.setImageResource(R.drawable.ic_loading_def1);
		}
		
		TextView game3_name = (TextView) view.findViewById(R.id.gamebox_game3_name);
		ImageView game3_icon = (ImageView) view.findViewById(R.id.gamebox_game3_icon);
		if (list.size() > 2) {
			final ContentInfo catalog3 =  list.get(2);
			game3_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openCatalog(catalog3);   //进入详情页面							
				}
			});
			game3_name.setText(catalog3.contentName);		
			mImageLoader.displayImage(catalog3.iconPath, game3_icon, mRoundCornerOptions);
			
		}else {
			game3_name.setText("");		
			game3_icon.setImageResource(R.drawable.ic_loading_def1);
		}
		
		TextView game4_name = (TextView) view.findViewById(R.id.gamebox_game4_name);
		ImageView game4_icon = (ImageView) view.findViewById(R.id.gamebox_game4_icon);
		if (list.size() > 3) {
			final ContentInfo catalog4 =  list.get(3);
			game4_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openCatalog(catalog4);   //进入详情页面							
				}
			});
			game4_name.setText(catalog4.contentName);		
			mImageLoader.displayImage(catalog4.iconPath, game4_icon, mRoundCornerOptions);
			
		}else {
			game4_name.setText("");		
			game4_icon.setImageResource(R.drawable.ic_loading_def1);
		}
		
		
	}
	
	/**
	 * Passes both the content code and the whole ContentInfo as extras, so ContentInfo must be a
	 * type putExtra accepts, such as Serializable or Parcelable.
	 */
	public void openCatalog(ContentInfo contentInfo) {
		Intent intent=new Intent(getActivity(),ContentActivity.class);  
		intent.putExtra("contentCode", contentInfo.contentCode);
		intent.putExtra("contentInfo", contentInfo);
		startActivity(intent);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);

	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;		
	}
	
	public void setDisplayImageOptions(DisplayImageOptions diops) {
		mOptions = diops;
	}
	
	public void setDisplayImageRoundOptions(DisplayImageOptions dirops) {
		mRoundCornerOptions = dirops;
	}
	
	public void setOnClickListener(View.OnClickListener mListener) {
		this.mListener = mListener;
	}
}
