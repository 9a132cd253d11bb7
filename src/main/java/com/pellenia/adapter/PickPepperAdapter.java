/*
 * Drives a two-level expandable list of chilli tasks: each group is a ChilliTask, and its details
 * list holds the child TaskDetail rows. A group row shows the task name, a count line chosen by
 * task type with the remaining number wrapped in a font tag, and an arrow that follows the
 * expanded state. A child row shows progress as used over total and a button. The button's label
 * comes first from the event code and is then overridden by claim state. Button taps go to an
 * onTaskBtnClick built from the Fragment_PickingPepper passed to the constructor, so that fragment
 * handles the action.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.bean.ChilliTask;
import com.pellenia.bean.ChilliTask.TaskDetail;
import com.pellenia.ui.fragment.Fragment_PickingPepper;

import java.util.ArrayList;

/**
 * 采辣椒Adapter
 */
public class PickPepperAdapter extends BaseExpandableListAdapter{

	private Context mContext;
	
	/**
	 * Drawable resource ids for the button background: focus for buttons that act, normal for
	 * buttons that can't be tapped.
	 */
	private int btnBgNormal,btnBgFocus;
	
	private ArrayList<ChilliTask> mChilliTasks;
	
	/**
	 * Owner of the inner onTaskBtnClick class; each child bind builds a new listener through it.
	 */
	private Fragment_PickingPepper pick_pepper;
	
	public boolean isPull = false ;
	
	public PickPepperAdapter(Context context,Fragment_PickingPepper pick_pepper,ArrayList<ChilliTask> t){
		mContext = context;
		this.pick_pepper = pick_pepper;
		this.mChilliTasks = t;
		btnBgNormal = R.drawable.pick_pepper_btn_normal_bg;
		btnBgFocus = R.drawable.pick_pepper_btn_focus_bg;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are indexed within their group's details list, so both positions must be in
		// range or the list get throws.
		return mChilliTasks.get(groupPosition).details.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null){
			
			holder = new ChildViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pick_pepper, null);
			holder.mTaskName = (TextView) convertView.findViewById(R.id.adapter_pick_task_name);
			holder.mTaskNumber = (TextView) convertView.findViewById(R.id.adapter_pick_task_number);
			holder.mTaskDes = (TextView) convertView.findViewById(R.id.adapter_pick_task_des);
			holder.mTaskBtn = (Button) convertView.findViewById(R.id.adapter_pick_task_btn);
			
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		TaskDetail task = mChilliTasks.get(groupPosition).details.get(childPosition);
		
		analyTaskDetail(holder,task,isLastChild);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChilliTasks.get(groupPosition).details.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mChilliTasks.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mChilliTasks.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupViewHolder holder;
		
		if(convertView == null){
			
			holder = new GroupViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pick_pepper_task, null);
			holder.mGroupTaskName = (TextView) convertView.findViewById(R.id.adapter_pick_group_task_name);
			holder.mGroupTaskNumber = (TextView) convertView.findViewById(R.id.adapter_pick_group_task_number);
			holder.mArrows = (ImageView) convertView.findViewById(R.id.adapter_pick_group_task_push_arrows);
			
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		ChilliTask task = mChilliTasks.get(groupPosition);
		
		analyChilliTask(holder,task,isExpanded);
	
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children report not selectable, so taps are handled by the button inside the row rather than
	 * by the row itself.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}


	private void analyChilliTask(GroupViewHolder holder, ChilliTask task ,boolean isExpanded){
		holder.mGroupTaskName.setText(task.name);
		
		// Types 0, 1 and 2 each have their own format string. The remaining number goes through
		// analyColor, and the result through Html.fromHtml so the font tag is rendered. Any other
		// type leaves the count text as it was last set.
		if(task.type == 0){
			holder.mGroupTaskNumber.setText(Html.fromHtml(String.format(mContext.getString(R.string.text_analy_chilli_task0),analyColor(task.residueNumber + ""))));
			if(task.residueNumber > 0){
			}
		}else if(task.type == 1){
			holder.mGroupTaskNumber.setText(Html.fromHtml(String.format(mContext.getString(R.string.text_analy_chilli_task1),analyColor(task.residueNumber + ""))));
		}else if(task.type == 2){
			holder.mGroupTaskNumber.setText(Html.fromHtml(String.format(mContext.getString(R.string.text_analy_chilli_task2),analyColor(task.residueNumber + ""))));
		}
		
		// The arrow is set on every bind so it follows isExpanded even on recycled views.
		if(isExpanded){
			holder.mArrows.setImageResource(R.drawable.pick_pepper_arrows_up);
		}else{
			holder.mArrows.setImageResource(R.drawable.pick_pepper_arrows_down);
		}
	}
	
	public class GroupViewHolder{
		 public TextView mGroupTaskName;
		 public TextView mGroupTaskNumber;
		 public ImageView mArrows;
	}
	
	public class ChildViewHolder{
		 public TextView mTaskName;
		 public TextView mTaskNumber;
		 public TextView mTaskDes;
		 public Button mTaskBtn;
	}
	
	/**
	 * 改变内容颜色
	 */
	public String analyColor(String str){
		// Example: "3" becomes <font color='#ff7800'>3</font>, which Html.fromHtml shows as
		// coloured text.
		return "<font color='#ff7800'>" + str +"</font>";
	}
	
	private void analyTaskDetail(ChildViewHolder holder,TaskDetail detail,boolean isLastChild){
		
		int totalnumber = detail.totalNumber;
		int usenumber = detail.useNumber;

		//1表示已经领过
		int isavailable = detail.isAvailable;		
		
		String event = detail.event;
		
		// Example: useNumber 2 and totalNumber 5 give "(2/5)".
		String number =  "(" + usenumber + "/" +  totalnumber + ")";
		
		holder.mTaskName.setText(detail.name);
		holder.mTaskNumber.setText(number);
		holder.mTaskDes.setText(detail.description);
		
		// Runs before the claim check, so the event label acts as a default that the branches
		// below can override.
		initBtnText(holder, event);
		
		boolean isObtain = false;
		
		// Example: isAvailable 1 gives the received label on a non-clickable button, and no
		// listener is attached. Otherwise, progress 5/5 switches to the receive label and passes
		// isObtain true, while 2/5 keeps the event label and passes false.
		if(isavailable == 1){
			//已经领取
			setBtnStates2(holder.mTaskBtn, R.string.text_received);
		}else{
			if(usenumber == totalnumber){
				//任务已经完成,要进行领取了
				isObtain = true;
				setBtnStates(holder.mTaskBtn, R.string.text_receive);
			}
			
			// The listener is an inner class of the fragment, hence the pick_pepper.new form. It
			// receives whether the task is ready to claim and its event code.
			holder.mTaskBtn.setOnClickListener(pick_pepper.new onTaskBtnClick(isObtain,event));
		}

	}
	
	
	
	/**
	 * Look for a button that acts: clickable, white text, focus background.
	 */
	private void setBtnStates(Button btn ,int text){
		btn.setClickable(true);
		btn.setText(text);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundResource(btnBgFocus);
		
	}
	
	/**
	 * Look for a button that doesn't act: not clickable, black text, normal background.
	 */
	private void setBtnStates2(Button btn ,int text){
		btn.setClickable(false);
		btn.setText(text);
		btn.setTextColor(Color.BLACK);
		btn.setBackgroundResource(btnBgNormal);
	}
	
	private void initBtnText(ChildViewHolder holder,String event){
		
		// Maps the event code to a button label and decides whether the progress count is shown.
		// The first five codes keep the count visible, and the four 1000x codes hide it. An
		// unknown or null event keeps the unfinished label with the active look.
		int text = R.string.text_unfinished;
		
		if("00001".equals(event)){
			text = R.string.text_receive;
			holder.mTaskNumber.setVisibility(View.VISIBLE);
		}else if("00002".equals(event)){
			text = R.string.text_goto_download;
			holder.mTaskNumber.setVisibility(View.VISIBLE);
		}else if("00003".equals(event)){
			text = R.string.text_goto_comment;
			holder.mTaskNumber.setVisibility(View.VISIBLE);
		}else if("00004".equals(event)){
			text = R.string.text_goto_look;
			holder.mTaskNumber.setVisibility(View.VISIBLE);
		}else if("00005".equals(event)){
			text = R.string.text_goto_share;
			holder.mTaskNumber.setVisibility(View.VISIBLE);
		}else if("10001".equals(event)){
			text = R.string.text_goto_update;
			holder.mTaskNumber.setVisibility(View.GONE);
		}else if("10002".equals(event)){
			text = R.string.text_goto_add;
			holder.mTaskNumber.setVisibility(View.GONE);
		}else if("10003".equals(event)){
			text = R.string.text_goto_bind;
			holder.mTaskNumber.setVisibility(View.GONE);
		}else if("10004".equals(event)){
			text = R.string.text_goto_update;
			holder.mTaskNumber.setVisibility(View.GONE);
		}else if("20000".equalsIgnoreCase(event)){
			text = R.string.text_unfinished;
			holder.mTaskNumber.setVisibility(View.GONE);
			setBtnStates2(holder.mTaskBtn, text);
			return;
		}
		
		setBtnStates(holder.mTaskBtn, text);
	
	}
	

	
}
