package cn.norrovia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Stand-in for the SDK core's tools: JSON and config getters, and Android toasts and dialogs.
 */
public final class ULTool {
    private ULTool() {
    }

    public static String getString(JsonObject object, String key, String def) {
        return JsonUtils.getString(object, key, def);
    }

    public static String getJsonString(JsonObject object, String key, String def) {
        return JsonUtils.getString(object, key, def);
    }

    public static boolean getBoolean(JsonObject object, String key, boolean def) {
        return JsonUtils.getBoolean(object, key, def);
    }

    public static boolean getJsonBoolean(JsonObject object, String key, boolean def) {
        return JsonUtils.getBoolean(object, key, def);
    }

    public static JsonObject getJsonObject(JsonObject object, String key, JsonObject def) {
        return JsonUtils.getObject(object, key, def);
    }

    public static JsonObject toJsonObject(JsonValue value, JsonObject def) {
        return JsonUtils.asObject(value, def);
    }

    /**
     * Copies each member of source into target where target lacks it, or always with overwrite.
     */
    public static JsonObject mergeJson(JsonObject target, JsonObject source, boolean overwrite) {
        if (source != null) {
            for (JsonObject.Member member : source) {
                if (overwrite || target.get(member.getName()) == null) {
                    target.set(member.getName(), member.getValue());
                }
            }
        }
        return target;
    }

    public static String getConfigString(String key, String def) {
        return JsonUtils.getString(ULConfig.getConfig(), key, def);
    }

    public static int getConfigInt(String key, int def) {
        return JsonUtils.getInt(ULConfig.getConfig(), key, def);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static JsonObject buildAccountTaskData(String type, String module, String account, String price,
                                                  String status, String payId, String orderId, String redirectOrderId) {
        return new JsonObject().add("type", type).add("module", module).add("account", account).add("price", price)
                .add("status", status).add("payId", payId).add("orderId", orderId).add("redirectOrderId", redirectOrderId);
    }

    public static void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog whose left button is the negative one and right button the positive one.
     */
    public static void showDialog(Activity activity, String title, String msg, String leftText, String rightText,
                                  DialogInterface.OnClickListener leftClick, DialogInterface.OnClickListener rightClick) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setNegativeButton(leftText, leftClick).setPositiveButton(rightText, rightClick).show();
    }

    public static void showConfirmDialog(Activity activity, String title, String msg, String leftText, String rightText,
                                         DialogInterface.OnClickListener leftClick, DialogInterface.OnClickListener rightClick) {
        showDialog(activity, title, msg, leftText, rightText, leftClick, rightClick);
    }

    public static void showAlertDialog(Activity activity, String title, String msg, String buttonText,
                                       DialogInterface.OnClickListener click) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(buttonText, click).show();
    }
}
