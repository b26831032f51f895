/*
 * Lists the request paths the client posts to. ROOT_URL is the server root, and every other field
 * is a service code joined to the .json suffix, which MyHttpClient.post appends to ROOT_URL to
 * form the full address. ROOT_URL is not final because MApplication.onCreate replaces it with the
 * api value from platform.txt, so the value written here applies only until that runs.
 */
package com.zalvidex.pay.golbal;

/**
 * Only SUFFIX is final, so any code can reassign ROOT_URL or a path at run time, and the change
 * affects every later request that reads it.
 */
public class Urls {
	/**请求域名**/
	public static String ROOT_URL = "http://203.0.113.10/mpcctp/";
	/**
	 * Each path below is built by concatenation when the class loads, so changing this suffix
	 * changes every one of them.
	 */
	public static final String SUFFIX = ".json";
	
	/**登录**/
	public static String LOGIN = "SY0003"+SUFFIX;
	/**用户注册**/
	public static String REGISTER = "IN0005"+SUFFIX;
	/**获取短信验证码**/
	public static String GET_VERIFY = "SY0001"+SUFFIX;
	/**校验验证码**/
	public static String CHECK_VERIFY = "SY0013"+SUFFIX;
	/**获取商户信息**/
	public static String GET_USER_INFO = "SY0004"+SUFFIX;
	/**修改密码**/
	public static String UPDATE_PWD = "SY0005"+SUFFIX;
	/**POS绑定**/
	public static String POS_BING = "TE0001"+SUFFIX;
	/**签名静态二维码**/
	public static String BLUETOOTH_SIGN = "SG0002"+SUFFIX;
	/**获取商户手机层提现银行卡记录**/
	public static String GET_USER_CASH_BANK = "SY0006"+SUFFIX;
	/**获取系统消息列表**/
	public static String SYSTEM_MESSAGE = "SY0011"+SUFFIX;
	/**根据custid和stamp获取系统消息**/
	public static String SYSTEM_MESSAGE_NEW = "SY0017"+SUFFIX;
	/**检查是否有新版本**/
	public static String CHECK_UPDATE = "SY0009"+SUFFIX;
	/**手机端请求首页轮播图片**/
	public static String MAIN_AD_IMG = "SY0010"+SUFFIX;
	/**查询已绑定的终端列表**/
	public static String BIND_DEVICE_LIST = "TE0002"+SUFFIX;
	/**绑定结算卡**/
	public static String BANKCARD_EDIT = "IN0002"+SUFFIX;
	/**重新绑定结算卡**/
	public static String BANKCARD_REBIND = "SY0021"+SUFFIX;
	/**结算卡列表**/
	public static String GET_BANKCARD_LIST = "SY0015"+SUFFIX;
	/**数据字典查询**/
	public static String GET_DICT_LIST = "SY0016"+SUFFIX;
	/**创建订单**/
	public static String CREATE_ORDER = "IN0008"+SUFFIX;
	/**查询订单信息**/
	public static String VIEW_ORDER = "OD0002"+SUFFIX;
	/**查询交易记录**/
	public static String TRADE_RECORDS = "TR0001"+SUFFIX;
	/**查询手续费**/
	public static String TRADE_PAY = "PY0001"+SUFFIX;
	/**查询银行卡类型**/
	public static String CARD_QUERY = "PY0003"+SUFFIX;

	/**省**/
	public static String PROVINCE = "SY0012"+SUFFIX;
	/**提现**/
	public static String WITHDRAW = "PY0004"+SUFFIX;
	/**易宝提现查询**/
	public static String WITHFRAW_YEEPAY = "OD0003"+SUFFIX;
	/**身份证校验接口 **/
	public static String IDENTITY_CHECH = "IN0006"+SUFFIX;
	/**上传签名图片 **/
	public static String UPLOAD_SIGNTURE = "UP0001"+SUFFIX;
	/**查询钱包余额 **/
	public static String QUERY_BALANCE = "GB0001"+SUFFIX;
	/**计算涉账手续费 **/
	public static String CALC_FEE = "GB0002"+SUFFIX;
	/**获取商户状态 **/
	public static String MER_STAT = "SY0018"+SUFFIX;
	/**退出登录 **/
	public static String EXIT = "SY0014"+SUFFIX;
	/**获取常见问题**/
	public static String QUESTION_LIST = "SY0019"+SUFFIX;
	
	/**获取认证信息**/
	public static String AUTH_INFO = "IN0009"+SUFFIX;
	
	
	/**分润**/
	/**获取分润列表**/
	public static String PROFIT_LIST = "PR0001"+SUFFIX;
	/**获取分润详情**/
	public static String PROFIT_DETAIL = "PR0002"+SUFFIX;
	/**获取分账列表**/
	public static String BILL_LIST = "PR0003"+SUFFIX;
	/**获取分账详情**/
	public static String BILL_DETAIL = "PR0004"+SUFFIX;
	/**查询交易账户明细**/
	public static String ACCOUNT = "SY0022"+SUFFIX;
}
