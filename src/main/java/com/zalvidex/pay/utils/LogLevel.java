package com.zalvidex.pay.utils;

/**
* 日志级别
* 
*/

public enum LogLevel {

	/**
	 * 完整日志
	 */

	FULL,

	/**
	 * 无日志
	 */

	NONE
}
