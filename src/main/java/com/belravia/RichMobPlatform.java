/*
 * A single-constant enum whose only value is RichMobPlatFormGoogle.
 */
package com.belravia;

/**
 * 统计平台
 */
public enum RichMobPlatform {
	RichMobPlatFormGoogle
}
