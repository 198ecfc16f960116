/*
 * Shows a guide, fetched by id from GuideManager, inside the guide_container view. The first
 * onCreateView fetches it behind a loading dialog and starts it when the response arrives; an
 * error pops the back stack. As the renderer's listener, the fragment shows messages as toasts,
 * pops itself on completion and re-renders the guide on events. It also forwards agent link clicks
 * to transcriptListener. The instance is retained, so guide and guideLoaded survive recreated
 * views.
 */
package com.ixnotec.chat.components;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.guide.GuideManager;
import app.automaton.AutomatonController;
import app.automaton.AutomatonLogger;
import app.content.util.Utils;

import com.ixnotec.chat.R;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.span.LinkSpan;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.richengine.render.events.RenderHost.RenderHostListener;

public class MessagingGuideFragment extends ChatFragment implements
        RenderHostListener {
    public static final String TAG = MessagingGuideFragment.class.getSimpleName();
    public GuideManager guideManager;
    public AutomatonController guide;
    protected TranscriptFragment.LinkListener transcriptListener;
    private String guideId;
    private MessageDialog loadingDialog;
    /**
     * Set only in the fetch success callback; onCreateView uses it to choose between fetching and
     * restarting the retained guide.
     */
    private boolean guideLoaded;

    /**
     * Both overloads do nothing while transcriptListener is null, as it is after onDestroyView.
     */
    AgentLinkMovementMethod.OnLinkClickListener linkClickListener = new AgentLinkMovementMethod.OnLinkClickListener() {
        @Override
        public void onClick(LinkSpan link) {
            if (transcriptListener != null) {
                transcriptListener.onAgentLinkClicked(link);
            }
        }

        @Override
        public void onClick(String agentMessage) {
            if (transcriptListener != null) {
                transcriptListener.onMessage(agentMessage);
            }
        }
    };

    /**
     * guideManager is set here, or in onCreate for an instance the framework recreates.
     */
    public static MessagingGuideFragment newInstance(Bundle arguments) {
        MessagingGuideFragment f = new MessagingGuideFragment();
        f.setArguments(arguments);
        f.guideManager = GuideManager.getInstance();
        return f;
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused; onDetach drops it, so the next activity gets a new
     * one.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(getActivity(), getLocalizedString("guide_loading_message", R.string.guide_loading_message));
        }
        loadingDialog.show();
    }

    @Override
    public void onMessage(String message) {
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
        // The guide is on the chat activity's back stack: popping it returns to the chat.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Pending requests for this guide are cancelled first. The container is emptied before
     * renderNode, so the node for this event draws into a clean container. getView() must be
     * non-null here.
     */
    @Override
    public void onEvent(String event, String data) {
        GuideManager.getInstance().cancelRequestAndRelease(this.guide);
        ViewGroup parent = (ViewGroup) getView().findViewById(R.id.guide_container);
        parent.removeAllViewsInLayout();
        guide.renderNode(event, data);
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        }
        parent.invalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "Coming into onCreate");
        super.onCreate(savedInstanceState);
        // Retaining keeps guide and guideId across configuration changes. onCreateView then
        // restarts an already loaded guide instead of fetching it again.
        setRetainInstance(true);
        if (guideManager == null) {
            guideManager = GuideManager.getInstance();
        }
        if (getArguments() != null) {
            // Missing arguments or a missing "guideID" key leave guideId null for the fetch.
            guideId = getArguments().getString("guideID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Log.d(TAG, "Coming into onCreateView");
        final View view = inflater.inflate(R.layout.fragment_messaging_guide,
                container, false);

        if (!guideLoaded) {
            showLoadingDialog();
            // fetchGuide returns the controller right away, and the success callback reads it back
            // through the guide field, relying on this assignment having happened first.
            guide = guideManager.fetchGuide(guideId,
                    new ResponseListener<BaseResponse>() {

                        @Override
                        public void onResponse(BaseResponse resp) {
                            guideLoaded = true;
                            MessagingGuideFragment.this.guide.getRenderer()
                                    .setListener(MessagingGuideFragment.this);
                            MessagingGuideFragment.this.guide
                                    .start(MessagingGuideFragment.this.getContext(),
                                            (ViewGroup) view
                                                    .findViewById(R.id.guide_container));
                            view.invalidate();
                            dismissLoadingDialog();
                        }

                    },
                    new ErrorListener() {

                        @Override
                        public void onErrorResponse(BaseResponse resp) {
                            // Popping the back stack removes this fragment when the guide can't be
                            // loaded.
                            if (getActivity() != null) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                fm.popBackStack();
                            }
                        }

                    }
            );
        } else {
            // After a configuration change, the retained, already loaded guide restarts in the new
            // view's container without a second fetch.
            guide.start(MessagingGuideFragment.this.getContext(),
                    (ViewGroup) view.findViewById(R.id.guide_container));
            view.invalidate();

        }

        // The movement method is a shared instance, so the listener from the most recently created
        // view receives link clicks.
        AgentLinkMovementMethod.getInstance().setOnLinkClickListener(linkClickListener);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (!this.guide.isEnded()) {
            // log the unfinished guide as ended since the fragment is being removed
            AutomatonLogger
                    .logAutomatonEnded(guideManager
                                    .getRequestTag(this.guide), "", "", false, false,
                            this.guide.getAutomaton());
        }
        // A retained fragment gets onDestroy only when it leaves for good, so the controller is
        // reset and dropped here.
        this.guide.reset();
        this.guide = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        transcriptListener = null;
        // Cancels an unfinished fetch; while guideLoaded is still false, the next onCreateView
        // fetches again.
        this.guideManager.cancelRequest(this.guide);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onDestroyView clears this listener, so it must be set again for each new view.
     */
    public void setTranscriptListener(TranscriptFragment.LinkListener transcriptFragment) {
        this.transcriptListener = transcriptFragment;
    }


    interface GuideCallback {
        void onMessage(String message);
    }

}
