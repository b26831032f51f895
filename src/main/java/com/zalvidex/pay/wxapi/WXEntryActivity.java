/*
 * Subclasses the library WXEntryActivity unchanged, so it runs under this package.
 */
package com.zalvidex.pay.wxapi;

public class WXEntryActivity extends cn.pelrito.ytcore.wxapi.WXEntryActivity {
}
