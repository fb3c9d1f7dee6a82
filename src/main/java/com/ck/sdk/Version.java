/*
 * Holds the SDK version string and a private description of it.
 */
package com.ck.sdk;

public class Version {
	/**
	 * SDK的版本
	 */
	public static String SDK_VERSION = "V1.1.10";

	/**
	 * 详细描述
	 */
	@SuppressWarnings("unused")
	private String SDK_DESC = "V1.1.10\t增加弹窗活动功能\t";
}
