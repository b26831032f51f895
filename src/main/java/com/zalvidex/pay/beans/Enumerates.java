/*
 * Groups four enums, each pairing a Chinese label (Key) with a short code string (Value). They
 * cover bank card binding status, trade type, identity verification status and bank card
 * operation. Both status enums use codes 0 to 3 in the same order as the int checks in User, where
 * 2 means approved or bound.
 */
package com.zalvidex.pay.beans;

public class Enumerates {

    /**
     * 银行卡绑定状态枚举
     */
    public enum BanktatusOption {
        NoAuth("未绑定", "0"),
        Authing("审核中", "1"),
        AuthOk("已绑定", "2"),
        AuthCancle("审核不通过", "3");

        /**
         * The key holds the label and the value holds the code, so Key() gives display text and
         * Value() gives the code. For example, AuthOk.Value() returns 2.
         */
        private String key;
        private String value;

        BanktatusOption(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String Key() {
            return key;
        }

        public String Value() {
            return value;
        }
    }

    /**
     * 交易类型枚举
     */
    public enum TradeTypeOption {
        /**
         * Trade type codes are two-digit strings, so comparisons use 00, 01 and 02 rather than
         * single digits.
         */
        BaiHuo("百货商品", "00"),
        HangKong("航空公司", "01"),
        JingQu("大型景区售票", "02");

        private String key;
        private String value;

        TradeTypeOption(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String Key() {
            return key;
        }

        public String Value() {
            return value;
        }
    }

    /**
     * 认证状态枚举
     */
    public enum CustStatusOption {
        NoAuth("未认证", "0"),
        Authing("审核中", "1"),
        AuthOk("已通过", "2"),
        AuthCancle("未通过", "3");

        private String key;
        private String value;

        CustStatusOption(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String Key() {
            return key;
        }

        public String Value() {
            return value;
        }
    }


    /**
     * 银行卡操作类型
     */
    public enum OpBankOption {
        /**
         * Operation codes start at 1, unlike the status enums, which start at 0.
         */
        Bind("银行卡绑定", "1"),
        Edit("银行卡修改", "2"),
        Default("设为默认", "3"),
        Remove("解绑", "4");

        private String key;
        private String value;

        OpBankOption(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String Key() {
            return key;
        }

        public String Value() {
            return value;
        }
    }

}
