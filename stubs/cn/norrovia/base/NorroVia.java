package cn.norrovia.base;

import android.app.Application;

/**
 * Stand-in for the SDK core's entry point: the game's application.
 */
public final class NorroVia {
    private NorroVia() {
    }

    public static Application getApplication() {
        return NorroViaManager.getActivity().getApplication();
    }
}
