package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 成就
 */
public class Achieve
{
	/**
	 * 成就id
	 */
	public int id;
	
	/**
	 * 成就名称
	 */
	public String name;
	
	/**
	 * 成就说明
	 */
	public String description;
	
	/**
	 * 奖励说明
	 */
	public String rewardDesc;
	
	/**
	 * 奖励图标
	 */
	public String logo;
	
	/**
	 * 当前达成数字
	 */
	public int currentAchieveNum;
	
	/**
	 * 成就目标数字
	 */
	public int achieveNum;
	
	/**
	 *成就状态  0：未达成 1：奖励已可领取 2：已领取
	 */
	public int state;
	
	/**
	 * 成就种类
	 */
	public int achieveType;
	
	/**
	 * 成就组信息
	 */
	public ArrayList<GroupAchieve> groupAchieves;
	
	/**
	 * Non-static inner class, so creating one needs an Achieve instance, e.g. achieve.new
	 * GroupAchieve().
	 */
	public class GroupAchieve
	{
		/**
		 *成就组名称
		 */
		public String groAchName;
		
		/**
		 * 成就完成状态 0：未达成 1：奖励可领取 2：已领取
		 */
		public int groAchState;
	}
}
