package com.zalvidex.pay.golbal;

/**
 * 全局常量
 */
public class Constant {
	/** 系统版本号，请求参数 sysVersion */
	public static final String SYS_VERSIN = android.os.Build.VERSION.RELEASE;
	/** 登录密码最小长度 */
	public static final int LOGIN_PWD_LENGTH_MIN = 6;
	/** 登录密码最大长度 */
	public static final int LOGIN_PWD_LENGTH_MAX = 20;
}
