/*
 * A service's ID and description, with the products that can be ordered under it.
 */
package com.pellenia.bean;

import java.util.ArrayList;

public class ServiceInfo
{
    public String serviceID;
    public String serviceDesc;

    public ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
}
