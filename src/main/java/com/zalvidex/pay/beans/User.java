/*
 * Holds the signed-in user's session in static fields shared across the whole process, plus two
 * checks that gate actions on identity verification and bank card status. Each check returns true
 * only when its status is 2. Statuses 0, 1 and 3 show a toast explaining the block.
 */
package com.zalvidex.pay.beans;

import com.zalvidex.pay.utils.T;

public class User {
    //用户id
    public static String uId;
    //用户姓名
    public static String uName;
    //用户登录账号
    public static String uAccount;
    //是否登录
    public static boolean login = false;
    //用户登录密钥
    public static String token;
    /**
     * 报文签名
     */
    public static String sign;
    //用户状态
    public static int uStatus = 0;

    //银行卡状态
    public static int cardBundingStatus = 0;

    /**
     * 1、实名认证判断
     *
     * @return 是否可以操作
     */
    public static boolean chechStatus() {

        // Uses the same 0 to 3 scale as CustStatusOption. For example, uStatus 1 shows the
        // pending-review toast and returns false, and a code outside 0 to 3 returns false with no
        // message.
        if (User.uStatus == 0) {
            T.ss("您尚未实名认证，请先完善资料！");
        } else if (User.uStatus == 1) {
            T.ss("您的实名认证正在审核中！");
        } else if (User.uStatus == 2) {
            return true;
        } else if (User.uStatus == 3) {
            T.ss("您的实名认证未通过！");
        }
        return false;
    }

    /**
     * 银行卡状态判断
     *
     * @return 是否可以操作
     */
    public static boolean chechBankStatus() {

        // Mirrors the verification check for the bank card, using the BanktatusOption codes where
        // 2 means bound.
        if (User.cardBundingStatus == 0) {
            T.ss("您尚未绑定银行卡！");
        } else if (User.cardBundingStatus == 1) {
            T.ss("您的银行卡绑定正在审核中！");
        } else if (User.cardBundingStatus == 2) {
            return true;
        } else if (User.cardBundingStatus == 3) {
            T.ss("您的银行卡绑定失败！");
        }
        return false;
    }
}
