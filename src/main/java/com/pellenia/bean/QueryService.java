/*
 * Wraps the ServiceInfo returned by a service query, which starts non-null.
 */
package com.pellenia.bean;

public class QueryService
{
    public ServiceInfo serviceInfo = new ServiceInfo();
}
