/*
 * Holds associated search words in a list that starts empty.
 */
package com.pellenia.bean;

import java.util.ArrayList;

public class SearchAssociation
{
    public ArrayList<String> words = new ArrayList<String>();
}
