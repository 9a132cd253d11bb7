/*
 * Feeds a grid of VIP benefit cells, each showing a title and a description from one of two pairs
 * of string-array resources and an icon from a fixed drawable list. The type given to the
 * constructor or to resetItem picks the pair (0 or 1). It is also kept as an offset into the icon
 * list, so titles and icons line up by position. Views are recycled through a Holder stored as
 * each view's tag.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenia.R;

public class VipGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String[] mVipTitleNames;
    private String[] mVipDescriptions;
    /**
     * Offset added to the row position when picking an icon; it is set to 0 or 1 only by a
     * recognised type.
     */
    private int iType;

    /**
     * Icons are indexed by iType + position, so with type 1 row 0 uses the second entry and the
     * first icon is skipped; iType + getCount() - 1 must stay below nine.
     */
    private int[] mVipIcons = new int[] {
        R.drawable.vip_grid_free_trial,
        R.drawable.vip_grid_discount,
        R.drawable.vip_grid_free,
        R.drawable.vip_grid_gift,
        R.drawable.vip_grid_promotion,
        R.drawable.vip_grid_more,
        R.drawable.vip_grid_online,
        R.drawable.vip_grid_accelerate,
        R.drawable.vip_grid_more,
    };
    
    private Resources mResource;
    public VipGridAdapter(Context context) {
        mContext = context;
        init(0);
    }
    
    public VipGridAdapter(Context context, int type){
    	mContext = context;
        init(type);
    }

    /**
     * Caches the inflater and resources, then loads the array pair for the type; a type other than
     * 0 or 1 loads nothing and leaves the arrays unset.
     */
    private void init(int type) {
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = mContext.getResources();
        
        if(type == 0){
        	mVipTitleNames = mResource.getStringArray(R.array.vip_grid);
            mVipDescriptions = mResource.getStringArray(R.array.vip_grid_description);
            iType = type;
        
        }else if(type == 1){
        	mVipTitleNames = mResource.getStringArray(R.array.vip_grid_noFree);
            mVipDescriptions = mResource.getStringArray(R.array.vip_grid_description_noFree);
            iType = type;
        }     
    }
    
    /**
     * Switches array pairs at runtime and redraws the grid; an unrecognised type keeps the current
     * arrays but still notifies the grid.
     */
    public void resetItem(int type){ 
    	if(type == 0){
        	mVipTitleNames = mResource.getStringArray(R.array.vip_grid);
            mVipDescriptions = mResource.getStringArray(R.array.vip_grid_description);
            iType = type;
        
        }else if(type == 1){
        	mVipTitleNames = mResource.getStringArray(R.array.vip_grid_noFree);
            mVipDescriptions = mResource.getStringArray(R.array.vip_grid_description_noFree);
            iType = type;
        }
    	
    	notifyDataSetChanged();
    }
    
    /**
     * The count comes from the titles alone, so the description array needs at least as many
     * entries.
     */
    public int getCount() {
        return mVipTitleNames.length;
    }

    public Object getItem(int position) {
        return mVipTitleNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply layout params from the
            // item layout's root.
            convertView = mLayoutInflater.inflate(R.layout.component_vip2_item, null);
            holder = new Holder();
            holder.mTitleTextView = (TextView)convertView.findViewById(R.id.item_text);
            holder.mDescriptionTextView = (TextView)convertView.findViewById(R.id.item_description);
            holder.mIconImage = (ImageView)convertView.findViewById(R.id.item_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // Text and icon are set only for a non-empty title, and the description only when it is
        // non-empty. The icon index is iType + position, e.g. type 1 at position 2 gives
        // mVipIcons[3].
        String title = mVipTitleNames[position];
        if(!TextUtils.isEmpty(title)){
	        holder.mTitleTextView.setText(title);
	        String description = mVipDescriptions[position];
	        if(!TextUtils.isEmpty(description)){
	            holder.mDescriptionTextView.setText(description);
	        }
	        holder.mIconImage.setImageResource(mVipIcons[iType + position]);
        }
        return convertView;
    }

    class Holder {
        TextView mTitleTextView;
        ImageView mIconImage;
        TextView mDescriptionTextView;
    }

}
