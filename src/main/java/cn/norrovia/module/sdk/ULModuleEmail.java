/*
 * Serves two email commands by calling an HTTP service at serverUrl. handleCommand parses a JSON
 * command and sends /c/getUserEmail to a GET request and /c/sendEmailToUser to a POST request;
 * each reply goes back through NorroViaManager.JsonRpcCall on a matching result path. initModule
 * reads the URL and an on/off switch from config, and while the switch is off both commands answer
 * code 0 "unsupported" without any request. An empty gameId is replaced by the server game id for
 * the request only, so replies still echo the caller's value. Server code 0 maps to result code 1,
 * and anything else to 0.
 */
package cn.norrovia.module.sdk;

import android.text.TextUtils;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModule;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.HttpUtils;
import cn.norrovia.utils.JsonUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class ULModuleEmail extends ULModule {
    private static final String TAG = "ULModuleEmail";
    /**
     * The default here equals the config default read in initModule.
     */
    private static String serverUrl = "https://common.gamesdk.example/email2";
    /**
     * Stays false unless config key n_sdk_ul_email_switch is exactly 1.
     */
    private static boolean emailEnabled = false;

    @Override
    public void initModule() {
        ULLog.info(TAG, "onInitModule");
        serverUrl = ULTool.getConfigString("s_sdk_email_server_url", "https://common.gamesdk.example/email2");
        emailEnabled = ULTool.getConfigInt("n_sdk_ul_email_switch", 0) == 1;
    }

    @Override
    public void disposeModule() {

    }

    @Override
    public JsonObject fillSupportInfo(JsonObject object) {
        // Reports the switch read in initModule; returns null.
        object.set("isSupportULEmail", emailEnabled);
        return null;
    }

    @Override
    public String getConfigValue(String key) {
        return null;
    }

    @Override
    public String handleCommand(final String command) {
        try {
            // Any exception, including malformed JSON, is only logged and produces no result call.
            // Unknown commands are ignored, and null is returned on every path.
            JsonObject jsonObject = JsonObject.readFrom(command);
            String cmd = JsonUtils.getString(jsonObject, "cmd", "");
            JsonObject data = JsonUtils.getObject(jsonObject, "data", null);

            switch (cmd) {
                case "/c/getUserEmail": {
                    queryUserEmail(data);
                    break;
                }
                case "/c/sendEmailToUser": {
                    sendEmailToUser(data);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            ULLog.warn(TAG, "handleCommand:" + e);
        }
        return null;
    }

    private void queryUserEmail(final JsonObject param) {
        String userId = JsonUtils.getString(param, "userId", "");
        String gameId = JsonUtils.getString(param, "gameId", "");
        String userData = JsonUtils.getString(param, "userData", "");

        if (!emailEnabled) {
            sendUserEmailResult(0, "unsupported", gameId, userId, null, userData);
            return;
        }

        String requestGameId = gameId;
        if (TextUtils.isEmpty(requestGameId)) {
            requestGameId = ULConfig.getServerGameId();
        }

        // For example, gameId "12" and userId "u1" give
        // <serverUrl>/getUserEmail?gameId=12&userId=u1.
        String url = String.format("%s/getUserEmail?gameId=%s&userId=%s", serverUrl, requestGameId, userId);
        HttpUtils.Request request = new HttpUtils.Request(url);
        ULLog.info(TAG, "url:" + url);
        HttpUtils.send(request, new HttpUtils.Listener.JsonListener() {
            @Override
            public void onResult(JsonValue value) {
                ULLog.info(TAG, "onResult:" + value);
                JsonObject result = JsonUtils.asObject(value, null);
                // code becomes -1 when it is missing, so a reply without it counts as failure. The
                // server's msg is passed through on failure.
                int code = JsonUtils.getInt(result, "code", -1);
                String msg = JsonUtils.getString(result, "msg", "");
                JsonArray data = JsonUtils.getArray(result, "data", new JsonArray());
                // The server's 0 means success and is reported as code 1 together with the data
                // array.
                if (code == 0) {
                    sendUserEmailResult(1, "success", gameId, userId, data, userData);
                } else {
                    sendUserEmailResult(0, msg, gameId, userId, null, userData);
                }
            }

            @Override
            public void onError(String error) {
                ULLog.warn(TAG, "onError:" + error);
                // Transport errors are reported with a fixed message instead of the error text,
                // which is only logged.
                sendUserEmailResult(0, "请求失败", gameId, userId, null, userData);
            }
        });
    }

    /**
     * emailData is added only when data is non-null, which happens only on the success path.
     */
    private void sendUserEmailResult(int code, String msg, String gameId, String userId, JsonArray data, String userData) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.set("code", code);
        jsonObject.set("msg", msg);
        jsonObject.set("gameId", gameId);
        jsonObject.set("userId", userId);
        if (data != null) {
            jsonObject.set("emailData", data);
        }
        jsonObject.set("userData", userData);
        NorroViaManager.JsonRpcCall("/c/getUserEmailResult", jsonObject);
    }


    /**
     * Echoes every request field so the caller can match the result to its request.
     */
    private void sendEmailToUserResult(int code, String msg, String gameId, int expiration, String title, String content, JsonArray attachment, JsonArray userIds, String userData) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.set("code", code);
        jsonObject.set("msg", msg);
        jsonObject.set("gameId", gameId);
        jsonObject.set("expiration", expiration);
        jsonObject.set("title", title);
        jsonObject.set("content", content);
        jsonObject.set("attachment", attachment);
        jsonObject.set("userIds", userIds);
        jsonObject.set("userData", userData);
        NorroViaManager.JsonRpcCall("/c/sendEmailToUserResult", jsonObject);
    }

    private void sendEmailToUser(JsonObject param) {
        String userData = JsonUtils.getString(param, "userData", "");
        String title = JsonUtils.getString(param, "title", "");
        String content = JsonUtils.getString(param, "content", "");
        JsonArray attachment = JsonUtils.getArray(param, "attachment", new JsonArray());
        JsonArray userIds = JsonUtils.getArray(param, "userIds", new JsonArray());
        int expiration = JsonUtils.getInt(param, "expiration", 0);
        String gameId = JsonUtils.getString(param, "gameId", "");

        if (!emailEnabled) {
            sendEmailToUserResult(0, "unsupported", gameId, expiration, title, content, attachment, userIds, userData);
            return;
        }

        String requestGameId = gameId;
        if (TextUtils.isEmpty(requestGameId)) {
            requestGameId = ULConfig.getServerGameId();
        }

        // The request body needs a numeric gameId. A non-numeric id such as "abc" is sent as 0.
        int id = 0;
        try {
            id = Integer.parseInt(requestGameId);
        } catch (Exception e) {
            id = 0;
        }

        JsonObject postData = new JsonObject();
        postData.set("gameId", id);
        postData.set("bAll", 0);
        postData.set("expiration", expiration);
        postData.set("title", title);
        postData.set("content", content);
        postData.set("attachment", attachment);
        postData.set("userIds", userIds);

        ULLog.info(TAG, "postData:" + postData.toString());

        // getBytes() without a charset uses the platform default, which on Android is UTF-8,
        // matching the header below.
        byte[] data = postData.toString().getBytes();

        String url = String.format("%s/sendEmailToUser", serverUrl);
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json;charset=utf-8");
        HttpUtils.Request request = new HttpUtils.Request(url, header, data, HttpUtils.Method.POST);

        HttpUtils.send(request, new HttpUtils.Listener.JsonListener() {
            @Override
            public void onResult(JsonValue value) {
                ULLog.info(TAG, "onResult:" + value);
                JsonObject result = JsonUtils.asObject(value, null);
                int code = JsonUtils.getInt(result, "code", -1);
                // When msg is missing, the whole reply's string form is used as the message.
                String msg = JsonUtils.getString(result, "msg", String.valueOf(result));
                if (code == 0) {
                    sendEmailToUserResult(1, "success", gameId, expiration, title, content, attachment, userIds, userData);
                } else {
                    sendEmailToUserResult(0, msg, gameId, expiration, title, content, attachment, userIds, userData);
                }
            }

            @Override
            public void onError(String error) {
                ULLog.warn(TAG, "onError:" + error);
                // Transport errors echo the request with a fixed message; the error text is only
                // logged.
                sendEmailToUserResult(0, "请求失败", gameId, expiration, title, content, attachment, userIds, userData);
            }
        });
    }
}
