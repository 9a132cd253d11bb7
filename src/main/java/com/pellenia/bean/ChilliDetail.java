package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 薯片详单
 *<p>
 */
public class ChilliDetail
{
	/**
	 * 余额
	 */
	public int residueNumber;
	
	/**
	 * 近期增加数量
	 */
	public int gainNumber;
	
	/**
	 * 近期使用数量
	 */
	public int useNumber;
	
	/**
	 * 薯片详单
	 */
	public ArrayList<ChilliDetailItem> detailItems = new ArrayList<ChilliDetailItem>();
	
	/**
	 * Non-static inner class. Each item holds a reference to its ChilliDetail and needs one to be
	 * created.
	 */
	public class ChilliDetailItem
	{
		/**
		 * 操作详单
		 */
		public String operate;
		
		/**
		 * 数量
		 */
		public int number;
		
		/**
		 * 总数
		 */
		public int total;
		
		/**
		 * 时间
		 */
		public String date;

		/**
		 * 操作详单结果状态 0：成功 1：失败
		 */
		public int status;
	}
}
