/*
 * Wraps one raw server reply and parses it on demand into a response code, message, signature and
 * token. The constructor only stores the bytes. getResult must run before the getters return data.
 * It also reacts to codes that end the session by sending the user to login or to a prompt dialog.
 * Parsing expects the REP_HEAD and REP_BODY layout shown above, and only the code 000000 counts as
 * success.
 */
package com.zalvidex.pay.beans;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.activity.MyDialogActivity;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 {"REP_HEAD": {"TXNCOD":"01001","SIGN":""},"REP_BODY":{"RSPCOD":"000000","RSPMSG":"000000:查询成功！"}}
 **/
public class BasicResponse implements Serializable{
    private static final long serialVersionUID = 2982281139301376242L;
    /**
     * req_body中的rspcod
     */
    protected String RSPCOD;
    /**
     * req_body中的rspmsg
     */
    protected String RSPMSG;
    /**
     * 结果的json对象
     */
    private JSONObject jsonBody;
    /**
     * 数据头部的json对象
     */
    private JSONObject jsonHead;
    /**
     * 是否成功
     */
    private boolean isSuccess = false;
    /**
     * 接收的数据
     */
    private byte[] response;
    /**
     * 接收的数据转成的JSON字符串
     */
    private String jsonContent;

    private String msg;

    /**
     * 签名
     */
    private String sign;

    /**
     * token
     */
    private String token;

    /**
     * 返回数据
     *
     * @param response 接收的数据
     */
    public BasicResponse(byte[] response) {
        this.response = response;
    }

    /**
     * 获取返回的数据
     *
     * @return
     * @throws JSONException
     */
    public BasicResponse getResult() throws JSONException {
        // A null byte array makes getResult return null, so callers check for null before
        // chaining.
        if (response != null) {
            // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
            jsonContent = new String(response);
            JSONObject json = new JSONObject(jsonContent);
            // getJSONObject throws JSONException when REP_BODY or REP_HEAD is missing, so a reply
            // without either block fails the whole parse.
            JSONObject body = json.getJSONObject("REP_BODY");
            jsonBody = body;
            jsonHead = json.getJSONObject("REP_HEAD");
            if (jsonHead != null) {
                // SIGN is read with getString, so a head without SIGN also throws JSONException.
                sign = jsonHead.getString("SIGN");
            } else {
                sign = "";
            }
            // optString returns an empty string for missing keys, so RSPCOD is never null here and
            // the equals calls below cannot throw NullPointerException.
            RSPMSG = body.optString("RSPMSG");
            RSPCOD = body.optString("RSPCOD");

            token = body.optString("token");

            // For example, 000000 sets isSuccess to true, while 888888 leaves it false and
            // triggers the re-login prompt.
            isSuccess = RSPCOD.equals("000000");

            String tipMsg = "";
            // Three codes end the session: 888889 for a login on another device, and 888888 and
            // 900001 for inactivity.
            if (RSPCOD.equals("888889")) {
                tipMsg = "该账户已在其它设备登录！";

            } else if (RSPCOD.equals("888888")) {
                tipMsg = "账户长时间未操作,请重新登录！";

            } else if (RSPCOD.equals("900001")) {
                tipMsg = "账户长时间未操作,请重新登录！";
            }

            if (!TextUtils.isEmpty(tipMsg)) {

                // The main home context decides the path. Without it, the app opens login directly
                // from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and clears the
                // task. With it, a dialog activity shows the message instead.
                Context ctx = MApplication.getInstance().getMainHomeContext();
                if (ctx == null) {
                    //没有主页上下文时，直接跳转到登录页
                    MApplication
                            .getInstance()
                            .getApplicationContext()
                            .startActivity(
                                    new Intent(
                                            MApplication.getInstance()
                                                    .getApplicationContext(),
                                            LoginActivity.class)
                                            .setFlags(
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .addFlags(
                                                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                            .addFlags(
                                                    Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // This only starts the prompt, and the entry animation is applied to whatever
                    // activity AppManager reports as current.
                    ctx.startActivity(new Intent(ctx, MyDialogActivity.class)
                            .putExtra("title", "账户安全提示")
                            .putExtra("msg", tipMsg));

                    //设置进入动画
                    if (AppManager.getAppManager().currentActivity() != null)
                        Utils.InAnim(AppManager.getAppManager().currentActivity());
                }

            }
        } else {
            return null;
        }
        // Returns itself so calls can be chained, for example new
        // BasicResponse(bytes).getResult().isSuccess().
        return this;
    }

    /**
     * @return the rSPCOD
     */
    public String getRSPCOD() {
        return RSPCOD;
    }

    /**
     * @return the rSPMSG
     */
    public String getRSPMSG() {
        return RSPMSG;
    }

    /**
     * Stays false until getResult parses a code of 000000.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * @return the jsonBody
     */
    public JSONObject getJsonBody() {
        return jsonBody;
    }

    /**
     * @return the jsonHead
     */
    public JSONObject getJsonHead() {
        return jsonHead;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }
}
