/*
 * Describes one orderable product: its name and description, the charge mode code and unit,
 * renewal, the parent service it belongs to, its fee and its trial length. chargeMode is numeric,
 * 1 monthly through 5 free trial, while the rest, fee included, are strings.
 */
package com.pellenia.bean;

import java.io.Serializable;

public class ProductInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * 产品ID
     */
    public String productID;

    /**
     * 专属铃声名称
     */
    public String productName;

    /**
     * 专属铃声描述
     */
    public String productDesc;

    /**
     * 计费模式，1-包月，2-包周，3-按次，4-包年，5-免费试用
     */
    public int chargeMode;

    /**
     * 计费周期： 包月：月，包周:周，包年：年,按次：次
     */
    public String chargeModeUnit;

    /**
     * 是否自动续约
     */
    public String autoRenew;
    
    /**
     * 订购的服务ID
     */
    public String parentID;
    
    /**
     * 服务/产品标识
     */
    public String parentType;
    
    /**
     * 服务/产品资费
     */ 
    public String fee;

	/*
	 *试用时长
	 */
    public String freeDay;
	
    /**
     * Prints every field except freeDay and serialVersionUID.
     */
    @Override
	public String toString() {
		return "ProductInfo{" +
				"productID='" + productID + '\'' +
				", productName='" + productName + '\'' +
				", productDesc='" + productDesc + '\'' +
				", chargeMode=" + chargeMode +
				", chargeModeUnit='" + chargeModeUnit + '\'' +
				", autoRenew='" + autoRenew + '\'' +
				", parentID='" + parentID + '\'' +
				", parentType='" + parentType + '\'' +
				", fee='" + fee + '\'' +
				'}';
	}
}
