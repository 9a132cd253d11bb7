/*
 * An empty type with no fields; instances carry no data.
 */
package com.pellenia.bean;

public class UpdateParam
{
}
