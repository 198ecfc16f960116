package app.chat.util;

import com.ixnotec.chat.DataPassRequest;
import com.ixnotec.chat.NuanceChat;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The helpers of app.content.util.Utils (inherited) plus those that read the chat SDK's state:
 * the virtual agent variables (NinaVars), data passes and the web view's allowed domains. Kept
 * apart because the chat SDK's main class itself depends on app.content.util.Utils.
 */
public final class Utils extends app.content.util.Utils {

    private Utils() {
    }

    /**
     * A new JSON object holding the virtual agent variables the host app set on the chat SDK
     * (NuanceChat.setNinaVarsJObj or setNinaVars); empty when none are set. The caller may add to
     * it: the SDK's own copy is not changed.
     */
    public static JSONObject createNinaVars() {
        NuanceChat chat = NuanceChat.getInstance();
        try {
            if (chat.getNinaVarsJObj() != null) {
                return new JSONObject(chat.getNinaVarsJObj().toString());
            }
        } catch (JSONException e) {
            return new JSONObject();
        }
        HashMap<String, String> vars = chat.getNinaVars();
        return vars == null ? new JSONObject() : new JSONObject(vars);
    }

    public static JSONObject getNinaVars() {
        return createNinaVars();
    }

    /**
     * Sends the named members of json (values as text) to the agent in one data pass of the
     * current engagement. Nothing is sent when there are no keys.
     */
    public static void sendDataPass(Iterator<String> keys, JSONObject json) {
        DataPassRequest.BuilderSpec spec = DataPassRequest.newBuilder();
        DataPassRequest.Builder builder = null;
        while (keys.hasNext()) {
            String key = keys.next();
            builder = spec.withParameter(key, String.valueOf(json.opt(key)));
        }
        if (builder != null) {
            builder.build().send();
        }
    }

    /**
     * A web form's values, passed on to the agent like any data pass.
     */
    public static void storeDataPass(Iterator<String> keys, JSONObject json) {
        sendDataPass(keys, json);
    }

    /**
     * Whether url's host is one of the domains the host app allowed for the chat web view
     * (NuanceChat.attachBridgeWithDomains), or a subdomain of one. Without such a list nothing is.
     */
    public static boolean isWhiteListed(String url) {
        List<String> domains = NuanceChat.getInstance().getWvDomains();
        if (url == null || domains == null) {
            return false;
        }
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains) {
            String d = domain.toLowerCase();
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }
}
