/*
 * Declares an empty class with no fields or methods.
 */
package com.pellenia.task;

public class SubapplicationEx2Task {
}
