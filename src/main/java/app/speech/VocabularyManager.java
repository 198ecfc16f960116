package app.speech;

import android.util.Log;

import com.ixnotec.translator.vocabulary.DynamicVocabularyValues;
import com.ixnotec.translator.vocabulary.results.ResultListener;
import com.ixnotec.translator.vocabulary.results.VocabularyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Forwards vocabulary results to StateListeners. The list is guarded by its own monitor. Listeners
 * run on a copy of the list while that lock is held, so one may remove itself in its callback.
 */
public class VocabularyManager  implements ResultListener {

    List<StateListener> listeners = new ArrayList<>();


    private void notifyFailure() {
        synchronized (listeners) {
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onStop();
            }
        }
    }

    private void notifySuccess() {
        synchronized (listeners) {
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onResult(VocabularyResult result) {
        Log.i("Voice Engine", "Vocabulary result:" + result.isFinal());
        if (result.isFinal()) {
            notifySuccess();
        } else {
            notifyFailure();
        }
    }

    /**
     * Duplicates, judged by equals, are ignored.
     */
    void addListener(StateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    void removeListener(StateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    /**
     * Sends only when the socket state is 1 and a user id is set. Otherwise nothing is sent and no
     * error is raised.
     */
    public void sendVocabulary() {

        if(ConnectionController.getInstance().getSocket().getState() == 1 && ConnectionController.getInstance().getUserId() != null) {
            ConnectionController.getInstance().getSocket().sendText(ConnectionController.getInstance().getSession().getVocabularyValues().toString());
            Log.i("Voice Engine", "Vocabulary " + ConnectionController.getInstance().getSession().getVocabularyValues().toString());
        }
    }

    /**
     * When decision is not a valid JSON array, nothing is sent and listeners are told of the
     * failure. The app id and session id are set after the replacement, so they are part of what
     * gets sent.
     */
    public void applyVocabulary(String decision) {

        if(ConnectionController.getInstance().getSocket().getState() == 1 && ConnectionController.getInstance().getUserId() != null) {
            DynamicVocabularyValues.Builder builder = null;
            try {
                builder = new DynamicVocabularyValues.Builder()
                        .setVocabularies(new JSONArray(decision));
                ConnectionController.getInstance().getSession().setVocabularyValues(builder.build());

            } catch (JSONException e) {
                e.printStackTrace();
                notifyFailure();
                return;
            }

            ConnectionController.getInstance().getSession().getVocabularyValues().setAppId("1");
            ConnectionController.getInstance().getSession().getVocabularyValues().setSessionId(ConnectionController.getInstance().getUserId());
            sendVocabulary();
        }
    }
}
