package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 薯片任务
 *<p>
 */
public class ChilliTask
{
	/**
	 * 任务类型
	 */
	public int type;
	
	/**
	 * 任务名称
	 */
	public String name;
	
	/**
	 * 余额
	 */
	public int residueNumber;
	
	/**
	 * 同步结果
	 */
	public int syncResult;
	
	/**
	 * 同步结果描述
	 */
	public String syncresultdesc;
	
	/**
	 * 任务详情
	 */
	public ArrayList<TaskDetail> details = new ArrayList<TaskDetail>();
	
	/**
	 * Non-static inner class, so it is created through a ChilliTask instance, e.g. task.new
	 * TaskDetail().
	 */
	public class TaskDetail
	{
		/**
		 * 薯片约束名称
		 */
		public String name;
		
		/**
		 * 薯片事件
		 */
		public String event;
		
		/**
		 * 能获得的薯片数目
		 */
		public int totalNumber;
		
		/**
		 * 可使用次数
		 */
		public int useNumber;
		
		/**
		 * 能否被使用 0:能
		 */
		public int isAvailable;
		
		/**
		 * 描述
		 */
		public String description;
	}
}
