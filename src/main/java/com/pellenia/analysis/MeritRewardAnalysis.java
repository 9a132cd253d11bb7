/*
 * Builds an AchieveReward from a medal reward XML reply as SAX events arrive. <achieve> opens a
 * new Achieve, and <groupachieves> gives it a new group list. Each <groupachieve> makes a
 * GroupAchieve that its closing tag appends to that list. Closing tags store trimmed text, through
 * parseInt for numeric fields, into whichever of these objects the tag belongs to, and </achieve>
 * appends the finished Achieve to achieve_reward.achieves. The totals and the sync result are kept
 * outside any Achieve.
 */
package com.pellenia.analysis;

import com.pellenia.bean.Achieve;
import com.pellenia.bean.AchieveReward;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 奖章奖励查询结果
 * <achieve_reward>
 * <totalnumber>达成总奖章数</totalnumber>
 * <usenumber>使用中达成数 </usenumber>
 * <achieve>
 * <name>达成名称</name>
 * <logo>达成的图标</logo>
 * <description>达成描述</description>
 * <rewarddesc>达成奖励描述</rewarddesc>
 * <state>达成状态</state>
 * <groupachieve>
 * <groachname> 达成分组名称 </groachname>
 * <groachstate> 达成分组状态 </groachstate>
 * </groupachieve>
 * </achieve>
 * </achieve_reward>
 */
public class MeritRewardAnalysis extends BaseHandler{
	/* 类变量 */
	/**总的解析类**/
	public AchieveReward achieve_reward = new AchieveReward();
	/**
	 * Achieve being filled; tags like name and state write to it wherever they appear, so they
	 * expect an <achieve> to have opened.
	 */
	public Achieve achieve;
	private Achieve.GroupAchieve groupAchieve;
	/**
	 * Stays -1 unless a <syncresult> element is parsed, so -1 means none was read.
	 */
	public int syncResult = -1;
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if( localName.equalsIgnoreCase("achieve")) {
			achieve =new Achieve();
		}else if(localName.equalsIgnoreCase("groupachieves")) {
			// A new list is made at each <groupachieves>, so a second such element in one achieve
			// drops the groups collected so far.
			achieve.groupAchieves  =new ArrayList<Achieve.GroupAchieve>();
		}else if(localName.equalsIgnoreCase("groupachieve")) {
			// GroupAchieve is an inner class, so it is created through the current achieve.
			groupAchieve=achieve.new GroupAchieve();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if( localName.equalsIgnoreCase("name")) {
			achieve.name =buf.toString().trim();
		}else if(localName.equalsIgnoreCase("currentachievenum")) {
			achieve.currentAchieveNum =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("achievenum")) {
			achieve.achieveNum =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("logo")) {
			achieve.logo =buf.toString().trim();
		}else if(localName.equalsIgnoreCase("description")) {
			achieve.description =buf.toString().trim();
		}else if(localName.equalsIgnoreCase("rewarddesc")) {
			achieve.rewardDesc =buf.toString().trim();
		}else if(localName.equalsIgnoreCase("state")) {
			achieve.state =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("id")) {
			achieve.id =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("achievetype")) {
			achieve.achieveType =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("groachname")) {
			groupAchieve.groAchName =buf.toString().trim();
		}else if(localName.equalsIgnoreCase("groachstate")) {
			groupAchieve.groAchState =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("groupachieve")) {
			// Added to the current achieve's list, so groups end up under the achieve they were
			// parsed in.
			achieve.groupAchieves.add(groupAchieve);
		}else if( localName.equalsIgnoreCase("totalnumber")) {
			achieve_reward.totalnumber =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("usenumber")) {
			achieve_reward.usenumber =parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("achieve")) {
			// Achieves are appended in document order, one per closing tag.
			achieve_reward.achieves.add(achieve);
		}else if(localName.equalsIgnoreCase("syncresult")) {
			syncResult =parseInt(buf.toString().trim());
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

}
