package com.pellenia.bean;

import java.util.ArrayList;

/**
 * 成就奖励
 *<p>
 */
public class AchieveReward
{
	/**
	 *薯片当前数量
	 */
	public int totalnumber;
	
	/**
	 * 薯片全部获得数量
	 */
	public int usenumber;
	
	/**
	 * 成就信息
	 */
	public ArrayList<Achieve> achieves = new ArrayList<Achieve>();
}
