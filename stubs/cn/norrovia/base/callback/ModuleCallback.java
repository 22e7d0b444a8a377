package cn.norrovia.base.callback;

import android.content.Intent;
import android.content.res.Configuration;

import com.eclipsesource.json.JsonValue;

/**
 * Stand-in for the SDK core's module callback: what the game's activity hands on to a module.
 */
public interface ModuleCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCallback(JsonValue value);

    void onMessage(JsonValue value);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onAttachedToWindow();

    void onConfigurationChanged(Configuration newConfig);
}
