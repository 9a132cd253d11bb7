/*
 * An empty public class in the db package that declares no members.
 */
package com.pellenia.db;

public class DBManager {
}
