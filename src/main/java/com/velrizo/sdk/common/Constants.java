package com.velrizo.sdk.common;

// sdk通用常量
public class Constants
{
	private static final int ERROR_PARAMETER = -10869612;
	private static final int ERROR_NOT_SUPPORTED = -10869613;

	/**
	 * Default text for an SDK error code; an unknown code gives an empty string, which
	 * doCallback may still replace with the server's text for that code.
	 */
	public static String getErrorMsg(int code)
	{
		switch (code)
		{
			case ERROR_PARAMETER:
				return "参数错误";
			case ERROR_NOT_SUPPORTED:
				return "暂不支持";
			default:
				return "";
		}
	}
}
