package com.ixnotec.chat.components;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.content.util.Utils;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.R;
import com.ixnotec.chat.SurveyUrlRequest;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.KeyValueResponse;

/**
 * Drives the end of a chat: an optional confirmation dialog, showing the survey, and shutting the
 * session down.
 */
public class PostChatSurveyManager {
    private NuanceChat chatSession;
    private AppCompatActivity activity;
    private boolean surveyShown;
    private SurveyFragment surveyFragment;
    private SurveyCompleteListener completeListener;
    private NuanceMessagingFragment.ChatFinishListener finishListener;

    private boolean hasPendingSurvey;


    private int containerId;

    public interface SurveyCompleteListener {
        void onComplete();
    }

    public PostChatSurveyManager(AppCompatActivity activity, NuanceChat chatSession, int containerId) {
        this.activity = activity;
        this.chatSession = chatSession;
        this.containerId = containerId;
    }

    /**
     * The controller is stopped before end() is called, and end() runs only while a chat is still
     * in progress. The listener finishes the screen when set, otherwise the activity does.
     */
    private void finishChat() {
        if (chatSession.getChatController() != null) {
            chatSession.getChatController().stop();
            if (chatSession.isChatInProgress())
                chatSession.getChatController().end();
        }
        chatSession.close();
        if (finishListener != null) finishListener.onFinish();
        else activity.finish();
    }

    private void startSurvey() {
        // This is set before any URL fetch, so a back press during the fetch takes the finish
        // path.
        surveyShown = true;
        // A URL held by the session is used once, then cleared.
        if (chatSession.getSurveyURL() != null)
            showSurveyFromSession();
        else
            fetchSurveyUrl();
    }

    private void fetchSurveyUrl() {
        new SurveyUrlRequest().fetchSurveyUrl(new ResponseListener<KeyValueResponse>() {
            @Override
            public void onResponse(KeyValueResponse resp) {
                // After reset the session is null, and a late response is ignored.
                if (chatSession != null) {
                    // The label and value are joined with "?", so label "base" and value "k=1"
                    // give "base?k=1".
                    showSurvey(resp.getLabel() + "?" + resp.getValue());
                    chatSession.close();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(BaseResponse error) {
                Log.d("Nuan Messaging:Survey", error.getStatusCode() + "");
                // A failed fetch ends the chat with no survey. After reset a late error is ignored.
                if (chatSession != null)
                    finishChat();
            }
        });
    }

    private void showSurveyFromSession() {
        showSurvey(chatSession.getSurveyURL());
        chatSession.setSurveyURL(null);
    }

    private void showCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
        // Confirming leads to the survey, and declining ends the chat without one.
        builder.setPositiveButton(Utils.getLocalizedString(activity, "dlg_chat_close_positive", R.string.dlg_chat_close_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startSurvey();
            }
        });
        builder.setNegativeButton(Utils.getLocalizedString(activity, "dlg_chat_close_neagtive", R.string.dlg_chat_close_neagtive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishChat();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(Utils.getLocalizedString(activity, "dlg_chat_close_title", R.string.dlg_chat_close_title));
        alert.setMessage(Utils.getLocalizedString(activity, "dlg_chat_close_message", R.string.dlg_chat_close_message));
        alert.show();
    }

    private void showSurvey(String url) {
        surveyFragment = new SurveyFragment();
        Bundle args = new Bundle();
        args.putSerializable("url", url);
        surveyFragment.setArguments(args);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, surveyFragment);
        transaction.commit();

        hasPendingSurvey = false;  // A survey was already presented, so there is no need for another one.
        if (completeListener != null)
            completeListener.onComplete();

    }

    /**
     * Only activity, session, survey and completion state are dropped. The pending flag, container
     * id and finish listener are kept.
     */
    public void reset() {
        surveyFragment = null;
        activity = null;
        chatSession = null;
        surveyShown = false;
        completeListener = null;
    }

    public boolean isSurveyShown() {
        return surveyShown;
    }

    /**
     * Returns true when a survey fragment was saved, and marks the survey as already shown.
     */
    public boolean restoreState(Bundle savedInstanceState) {
        surveyFragment = (SurveyFragment) activity.getSupportFragmentManager().getFragment(savedInstanceState, "surveyFrag");
        if (surveyFragment != null) {
            surveyShown = true;
            return true;
        }
        return false;
    }

    /**
     * Returns true when the back press was consumed. A back press while the survey is shown ends
     * the chat.
     */
    public boolean handleBackPress(SurveyCompleteListener listener) {
        completeListener = listener;
        if (surveyShown) {
            if (surveyFragment != null) {
                surveyFragment.endChat();
            }
            finishChat();
            return true;
        } else if ((hasPendingSurvey || chatSession.getSurveyURL() != null || chatSession.isChatInProgress())) {
            if (activity.getResources().getBoolean(R.bool.confirm_close_dialog))
                showCloseDialog();
            else
                startSurvey();
            return true;
        } else
            return false;
    }

    /**
     * Returns whether a survey fragment was written into the bundle.
     */
    public boolean saveState(Bundle outState) {
        if (surveyFragment != null) {
            activity.getSupportFragmentManager().putFragment(outState, "surveyFrag", surveyFragment);
            return true;
        } else
            return false;
    }

    public void setPendingSurvey(boolean surveyPending) {
        hasPendingSurvey = surveyPending;
    }

    public void setFinishListener(NuanceMessagingFragment.ChatFinishListener chatFinishListener) {
        this.finishListener = chatFinishListener;
    }
}
