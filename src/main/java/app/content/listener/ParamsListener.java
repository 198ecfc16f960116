/*
 * Callbacks that receive three parameter maps in a first and a second call, plus an integer code
 * through onParamsCode.
 */
package app.content.listener;

import java.util.HashMap;

public interface ParamsListener {
    void onParamsFirst(HashMap<String, String> deviceParams, HashMap<String, String> envParams, HashMap<String, String> noParams);

    void onParamsSecond(HashMap<String, String> deviceParams, HashMap<String, String> envParams, HashMap<String, String> noParams);

    void onParamsCode(int type);
}
