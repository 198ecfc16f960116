/*
 * Drives a voice-translation screen made of a tappable animated microphone icon, a status line and
 * a help button, all working through the ConnectionController singleton. After the record-audio
 * permission is confirmed, six listeners are registered on the controller's registry; their
 * callbacks update the shared flags (connectionState, isRecording, isPlaybackActive) and the icon.
 * A tap, a wake-up phrase or a queued message either acts at once or stores a deferred action in
 * pendingState. resumeIfPending runs that action later, once the session connects, recording stops
 * or playback ends while the network is up. Two broadcast receivers, registered in onResume, track
 * connectivity and app-level CONNECT/DISCONNECT commands.
 */
package com.ixnotec.translatorpersona;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.logging.PersonaLogger;
import app.speech.ConnectionController;
import app.speech.EventHandler;
import app.speech.SessionListener;
import app.speech.SpeechEvent;
import app.speech.voice.VoiceCallback;
import app.speech.recognition.result.TimedMessage;
import com.ixnotec.translator.recognition.RecognizerListener;
import com.ixnotec.translator.recognition.RecorderListener;
import com.ixnotec.translator.recognition.StateListener;
import com.ixnotec.translator.recognition.result.DetailedRecognitionResult;
import com.ixnotec.translator.synthesis.SynthesisListener;
import com.ixnotec.wakeup.WakeUpWordListener;
import com.ixnotec.wakeup.WakeupWordManager;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * setRetainInstance in onCreate keeps this instance across activity recreation, so fields such as
 * connectionState, pendingMessages and wakeupManager survive while the views are bound again in
 * onCreateView.
 */
public class NinaTranslatorFragment extends Fragment
{
    public static String TAG = NinaTranslatorFragment.class.getSimpleName();

    /**
     * Bundle key for connectionState; restoreState treats a missing value (-1) as STATE_IDLE.
     */
    private static final String STATE_KEY = "CURRENT_STATE_KEY";

    /**
     * onRequestPermissionsResult passes only this request code on to onPermissionResult.
     */
    private static final int REQUEST_RECORD_AUDIO = 113;

    // Dictation states
    private static final int    PHASE_ONE     = 1; // starting recognition
    private static final int    PHASE_TWO     = 2; // stopping recognition
    private static final int    PHASE_THREE   = 3; // sending queued messages
    private static final int    PHASE_FOUR    = 4; // stopping playback

    // Android member variables
    private static final Handler  MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // Member variables
    private NinaAnimatedIcon animatedIcon;
    private TextView    statusText;
    private ImageView   helpButton;
    private MediaPlayer notificationPlayer;
    private boolean     isRecording;
    /**
     * Only gates taps on the icon; wake-up phrases and sendTextMessage/sendDataMessage still go
     * through, and setInputBlocked pauses wake-up listening instead.
     */
    private boolean     isInputBlocked;
    private boolean     isPaused;
    /**
     * Seeded by isNetworkConnected in onCreateView, then kept current by networkReceiver;
     * startSession and resumeIfPending do nothing useful while it is false.
     */
    private boolean     hasNetwork;
    /**
     * Only PHASE_TWO is ever compared: recognitionResultListener skips the error icon when
     * cancelDictation set this phase.
     */
    private int         dictationPhase;
    /**
     * Set by stopPlaybackForRecording and cleared by enqueueMessage and playStartTone; while true,
     * synthesisListener.onStart does not start listening again on its own.
     */
    private boolean     stopRequested;
    private boolean     wakeupEnabled;
    private boolean     isPlaybackActive; //is TTS playing
    /**
     * Guards resumeWakeUpWord and pauseWakeUpWord so the manager is not resumed or paused twice in
     * a row.
     */
    private boolean     isWakeupActive;   //is wakeup word listening

    // Wakeup mode input manager
    private Object                      wakeupManager;
    /**
     * Both are held as Object and cast to WakeupWordManager and WakeUpWordListener where used;
     * they stay null when wake-up words are disabled.
     */
    private Object                      wakeupListener;

    private boolean configChanged;

    // Variables for restoring previous connection state
    private static class PlaybackStates
    {
        /**
         * These codes serve two roles: as connectionState they describe the session, and as
         * pendingState runPendingAction reads them as actions (ACTIVE plays the start tone, IDLE
         * flushes queued messages, DISCONNECTED starts a session).
         */
        private static final int STATE_ACTIVE   = 101;
        private static final int STATE_IDLE     = 102;
        private static final int STATE_DISCONNECTED = 103;
        private static final int STATE_NO_NETWORK   = 104;
        private static final int STATE_PENDING   = 105;
    }

    /**
     * Moves to ACTIVE in markConnected, to DISCONNECTED on session errors, to NO_NETWORK on a
     * DISCONNECT broadcast, and back to IDLE while connect() is in progress.
     */
    private int         connectionState   = PlaybackStates.STATE_IDLE;
    /**
     * -1 means no deferred action; runPendingAction resets it to -1 after running whatever was
     * stored.
     */
    private int         pendingState      = -1;
    /**
     * Holds Strings and VoiceCallbacks until flushPendingMessages sends them in insertion order.
     */
    private Queue<Object> pendingMessages = new ConcurrentLinkedQueue<>();   // thread safe


    private EventHandler volumeListener = new EventHandler()
    {
        @Override
        public void onEvent(SpeechEvent event)
        {
            // Only event types 101 and 102 drive the icon; their value is cast to float as the
            // volume intensity.
            if (event.type == 101 || event.type == 102) {
                animatedIcon.setVolumeIntensity((float) event.value);
            }
        }
    };

    private StateListener recognitionListener = new StateListener()
    {
        @Override
        public void onStart() {
            logMessage("onStartOfSpeech");
        }

        @Override
        public void onStop() {
            logMessage("onEndOfSpeech");
        }
    };

    private RecorderListener recordingListener = new RecorderListener()
    {
        @Override
        public void onRecordingStarted() {
            logMessage("onRecordingStarted");
            startRecognitionAnimation();
        }

        @Override
        public void onRecordingFailed() {
            logMessage("onRecordingError");
            isRecording = false;
            // cancelDictation sets PHASE_TWO, so a partial result that arrives after this failure
            // does not flash the error icon.
            cancelDictation();
        }

        @Override
        public void onRecordingStopped()
        {
            logMessage("onRecordingStopped");
            isRecording = false;

            // While playback is still active the deferred action waits; synthesisListener.onCancel
            // runs it once playback ends and no recording is going on.
            if(!isPlaybackActive)
            {
                resumeIfPending();
            }
            resumeWakeUpWord();
        }
    };

    private SynthesisListener synthesisListener = new SynthesisListener()
    {
        @Override
        public void onCancel() {
            PersonaLogger.logDebug("onPlaybackStopped");
            isPlaybackActive = false;
            // If a recording is also running, the icon reset and deferred action are left to
            // recordingListener.onRecordingStopped.
            if(!isRecording) {
                resetIcon();
                resumeIfPending();
                resumeWakeUpWord();
            }
        }

        @Override
        public void onStart()
        {
            logMessage("@@onPlaybackQueueEmptied");
            // This callback marks the end of queued playback and is what can start the next listen
            // turn automatically.
            isPlaybackActive = false;

            // automatically listen again once all queued playback has finished
            if(getResources().getBoolean(R.bool.nina_auto_listen_after_playback) && ConnectionController.getInstance().getMode() == 911)
            {
                // isPlaybackActive was just cleared, so this depends on network, pause, recording
                // and stopRequested; for example, after stopPlaybackForRecording set
                // stopRequested, no new listen starts here.
                if (hasNetwork && !isPaused && !isRecording && !isPlaybackActive && !stopRequested)
                    {
                        onMicrophoneTapped();
                    }
            }
        }

        @Override
        public void onError()
        {
            logMessage("@@onPlaybackStarted");
            // Wake-up listening is paused before isPlaybackActive is set, so any resumeWakeUpWord
            // call during playback returns early.
            pauseWakeUpWord();
            isPlaybackActive = true;
            showDictationMode();
        }

        @Override
        public void onResult(TimedMessage timedMessage)
        {
            logMessage("@@onPlaybackError " + timedMessage.getMessageText());
            // Ends playback and restores the icon and wake-up listening; unlike onCancel it does
            // not run a deferred action.
            isPlaybackActive = false;
            resetIcon();
            resumeWakeUpWord();
        }
    };

    private SessionListener sessionListener = new SessionListener()
    {
        @Override
        public void onConnected()
        {
            logMessage("onConnect");
            // markConnected sets ACTIVE and, 500 ms later, hides the status and runs any action
            // deferred while connecting.
            markConnected();
            resumeWakeUpWord();
        }

        @Override
        public void onResult(final TimedMessage timedMessage)
        {
            logMessage("onConnectError " + timedMessage.getTimestamp() + ": " + timedMessage.getMessageText());
            // A failed connect leaves the session DISCONNECTED, so the next tap or CONNECT
            // broadcast calls startSession again; the toast is posted through runOnMainThread.
            connectionState = PlaybackStates.STATE_DISCONNECTED;
            if (getContext().getResources().getBoolean(R.bool.nina_show_connection_toasts)) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.connect_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
            abortListening();
            showStatus(getString(R.string.nina_session_fail_status));
        }

        @Override
        public void onReady()
        {
            logMessage("onDisconnect");
            connectionState = PlaybackStates.STATE_DISCONNECTED;
            // Stops any playback and cancels a running recording before showing the not-connected
            // status.
            stopDictation();
            abortListening();
            showStatus(getString(R.string.nina_not_connected_status));
        }

        @Override
        public void onDisconnected()
        {
            logMessage("onNoSessionFound");
            // The session is marked DISCONNECTED while the status shows the connecting text.
            connectionState = PlaybackStates.STATE_DISCONNECTED;
            if (getContext().getResources().getBoolean(R.bool.nina_show_connection_toasts)) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.no_session_found, Toast.LENGTH_LONG).show();
                    }
                });
            }
            abortListening();
            showStatus(getString(R.string.nina_connecting_status));
        }

        @Override
        public void onPartialResult(TimedMessage timedMessage)
        {
            logMessage("onDisconnectError " + timedMessage.getMessageText());
            connectionState = PlaybackStates.STATE_DISCONNECTED;
            // Same teardown as onReady, with the connection-failed status.
            stopDictation();
            abortListening();
            showStatus(getString(R.string.nina_connection_failed_status));
        }
    };

    private RecognizerListener recognitionResultListener = new RecognizerListener()
    {
        @Override
        public void onPartialResult(TimedMessage timedMessage)
        {
            // Shows the 3-second error icon unless the recording was cancelled through
            // cancelDictation.
            isRecording = false;
            if (dictationPhase != PHASE_TWO)
            {
                showRecognitionFinished();
            }
        }

        @Override
        public void onResult(DetailedRecognitionResult detailedRecognitionResult) {}

        @Override
        public void onCancel()
        {
            // A cancelled recognition clears the recording flag so wake-up listening can resume.
            isRecording = false;
            resumeWakeUpWord();
        }
    };

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts without extras are ignored; the "ACTION" extra picks the command.
            if (intent==null || intent.getExtras()==null) return;

            switch(intent.getStringExtra("ACTION"))
            {
                case "WEB_SOCKET_CLOSED":
                    // Acts only when the deferred action is a reconnect, which the CONNECT case
                    // stores while the network is down.
                    if (isPendingReconnect()) {
                        resumeIfPending();
                    }
                    break;
                case "CONNECT":
                    // DISCONNECTED reconnects at once; NO_NETWORK stores a reconnect for later,
                    // and other states ignore the command.
                    if (connectionState == PlaybackStates.STATE_DISCONNECTED) {
                        showListeningUi();
                        startSession();
                    }
                    else if (connectionState == PlaybackStates.STATE_NO_NETWORK) {
                        pendingState = PlaybackStates.STATE_DISCONNECTED;
                    }
                    break;
                case "DISCONNECT":
                    // Only an active session is torn down; the NO_NETWORK state it leaves behind
                    // is what makes a later CONNECT defer a reconnect.
                    if (connectionState == PlaybackStates.STATE_ACTIVE) {
                        connectionState = PlaybackStates.STATE_NO_NETWORK;
                        showStatus(getString(R.string.nina_disconnected_status));
                        ConnectionController.getInstance().disconnect();
                        animatedIcon.showDisconnected();
                    }
                    break;
            }
        }
    };

    /*
    ** Broadcast receiver for network state
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only CONNECTED and DISCONNECTED detailed states are handled; other states leave
            // hasNetwork unchanged.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (netInfo != null && netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
                {
                    // Network is available
                    hasNetwork = true;

                    // The status is hidden only when it shows the no-network text, so other
                    // messages stay visible.
                    if (statusText.getText().equals(getString(R.string.nina_no_net_status)))
                    {
                        statusText.setVisibility(View.GONE);
                    }

                    if (!ConnectionController.getInstance().isReady())
                    {
                        // With the controller not ready, DISCONNECTED makes the next tap or
                        // CONNECT broadcast start a session.
                        connectionState = PlaybackStates.STATE_DISCONNECTED;
                    }
                }
                else if (netInfo != null && netInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED)
                {
                    logMessage("No internet :(");
                    hasNetwork = false;
                    showStatus(getString(R.string.nina_no_net_status));
                    // Cancels any recording, resets the icon and pauses wake-up listening while
                    // offline.
                    abortListening();
                }
            }
        }
    };

    public static NinaTranslatorFragment newInstance(final Bundle args)
    {
        final NinaTranslatorFragment translateFragment = new NinaTranslatorFragment();
        // Arguments are attached only when given; a null bundle leaves the fragment without
        // arguments.
        if (args != null) {
            translateFragment.setArguments(args);
        }
        return translateFragment;
    }

    /*
    ** Let the fragment say it's ready
     */
    private void markConnected()
    {
        connectionState = PlaybackStates.STATE_ACTIVE;
        // The status is hidden after a delay, and the deferred action then runs.
        hideStatusLater();
    }

    // Helpers for permissions
    private void requestRecordPermission()
    {
        requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
    }

    private void onPermissionResult(@NonNull int[] grantResults)
    {
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            logMessage("Permission accepted");
            showListeningUi();
            registerListeners();
            startSession();
        }
        else {
            logMessage("Permission denied");
            showPermissionDeniedUi();
        }
    }

    private void sendPendingMessage(Object message)
    {
        // Anything that is not a String is cast to VoiceCallback; enqueueMessage, the only
        // producer, is called only from sendTextMessage and sendDataMessage.
        if (message instanceof String)
        {
            ConnectionController.getInstance().sendMessage((String)message);
        }
        else
        {
            ConnectionController.getInstance().setPlaybackCallback((VoiceCallback)message);
        }
    }

    private void flushPendingMessages()
    {
        // Sends every queued item in order, then empties the queue.
        if (pendingMessages.isEmpty() == false)
        {
            Iterator itr = pendingMessages.iterator();
            while (itr.hasNext()) {
                sendPendingMessage(itr.next());
            }
            pendingMessages.clear();
        }
    }

    private void initPermissionState()
    {
        // The denied UI shows while the request is open; onPermissionResult swaps in the listening
        // UI and starts the session once it is granted.
        if (hasRecordPermission() == false) {
            // Request permission to record audio.
            requestRecordPermission();
            showPermissionDeniedUi();
        } else {
            // We already have audio recording permissions, everything is good to go.
            showListeningUi();
            registerListeners();
            startSession();
        }
    }

    /*
    ** Set up wake-up word detection if it is enabled
     */
    private void setupWakeUpWord()
    {
        // With wake-up words disabled, wakeupManager stays null and the pause/resume helpers never
        // reach it.
        if(!wakeupEnabled)
        {
            return;
        }

        //obtain wakeup word service and initialize it
        WakeupWordManager localWakeupManager = WakeupWordManager.getReference(getActivity());
        wakeupManager = localWakeupManager;
        localWakeupManager.init(getContext());

        //wakeup execution function for wakeup word detection
        createWakeUpListener();
        // The listener is attached before the integrity check, so if the check fails the manager
        // and listener remain assigned but no phrases are configured.
        localWakeupManager.setWakeUpWordListener((WakeUpWordListener) wakeupListener);

        boolean bIntegrityTest = localWakeupManager.checkInstallationIntegrity();
        if(bIntegrityTest == false)
        {
            PersonaLogger.logError("Missing required Nuance libraries.  Please check your build.");
            return;
        }

        //configure the wake-up phrases
        boolean bWakeUpWordConfigured = localWakeupManager.configureWakeupWord(getResources().getStringArray(R.array.nina_wakeup_word_phrases));
        // The phrases come from the nina_wakeup_word_phrases array resource.
        PersonaLogger.logDebug("wakeup word configured" + bWakeUpWordConfigured);
    }

    /*
     ** create wakeup word listener, implement empty functions for unused callbacks
     */
    private void createWakeUpListener()
    {
        // Only onWakeupWord acts: a detected phrase follows the same path as a tap on the icon.
        wakeupListener = new WakeUpWordListener()
        {
            @Override
            public void onParametersGenerated(Object o)
            {
            }

            @Override
            public void onEngineCreated(Object o)
            {
            }

            @Override
            public void onListeningStarted(Object o)
            {
            }

            @Override
            public void onWakeupWord(String wakeupPhrase)
            {
                //wake up word spoken
                PersonaLogger.logDebug("onWakeupWord " + wakeupPhrase);
                onMicrophoneTapped();
            }
        };
    }

    /*
    ** check the current network state
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Connected only when an active network exists and reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        logMessage("onCreate");

        super.onCreate(savedInstanceState);

        // Keeping the instance means fields survive recreation; restoreState only overwrites
        // connectionState when a saved bundle exists.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        logMessage("onCreateView");

        View view = inflater.inflate(R.layout.fragment_nina_animated_mic, container, false);

        // Let the fragment decide when to connect
        ConnectionController.getInstance().setAutoConnect(false);

        // UI components
        animatedIcon  = (NinaAnimatedIcon) view.findViewById(R.id.nina_icon);
        // Read before setupWakeUpWord runs at the end of this method, which depends on it.
        wakeupEnabled = getResources().getBoolean(R.bool.nina_wakeup_word_enabled);

        statusText = (TextView) view.findViewById(R.id.statusText);

        helpButton = (ImageView) view.findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getActivity(), Html.fromHtml(getString(R.string.permission_info)), Toast.LENGTH_LONG);
                toast.show();
            }
        });
        animatedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while input is blocked.
                if(isInputBlocked)
                {
                    return;
                }
                onMicrophoneTapped();
            }
        });

        // hasNetwork must be set before initPermissionState, because startSession checks it to
        // choose between connecting and showing the no-network status.
        hasNetwork = isNetworkConnected();

        // restoreState runs first so that the saved connectionState is in place before
        // startSession may change it.
        restoreState(savedInstanceState);
        initPermissionState();
        setupWakeUpWord();

        return view;

    }

    @Override
    public void onDestroy()
    {
        logMessage("onDestroy");

        // The shared controller is disconnected when this fragment is destroyed, and the icon's
        // resources are released.
        ConnectionController.getInstance().disconnect();
        animatedIcon.release();

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        logMessage("onDestroyView");
        // Listeners are removed from the registry, and the wake-up manager reference is released
        // when one was created.
        super.onDestroyView();
        //deregister listeners
        unregisterListeners();

        //destroy wakeup word manager
        if(wakeupManager != null)
        {
            ((WakeupWordManager) wakeupManager).releaseReference(true);
        }
    }

    @Override
    public void onPause()
    {
        logMessage("onPause");

        // isPaused is set first so that resumeWakeUpWord calls made during teardown return early;
        // cancelRecognitionIfActive runs before isRecording is cleared because it checks that
        // flag.
        isPaused = true;
        cancelRecognitionIfActive();
        stopDictation();
        isPlaybackActive = false;
        isRecording      = false;
        resetIcon();
        pauseWakeUpWord();

        // connectionReceiver is unregistered here, while networkReceiver is unregistered in
        // onStop; both are registered in onResume.
        getActivity().unregisterReceiver(connectionReceiver);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // Other request codes are ignored.
                onPermissionResult(grantResults);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        logMessage("onResume");

        // Cleared before resumeWakeUpWord below, which returns early while paused.
        isPaused = false;

        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter connectionFilter = new IntentFilter("com.ixnotec.translatorpersona.NINA_MOBILE_CONNECTION_ACTION");
        // From Android 14 on, a receiver of the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(connectionReceiver, connectionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(connectionReceiver, connectionFilter);
        }

        resumeWakeUpWord();
    }

    /*
    ** Save internal states
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only connectionState is saved; restoreState reads it back.
        outState.putInt(STATE_KEY, connectionState);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        logMessage("onStop");

        getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * The null checks let these public helpers be called before the view is created.
     */
    public void stopAnimations()
    {
        if (animatedIcon != null) {
            animatedIcon.stopIconAnimation();
            animatedIcon.clearIconState();
        }
    }

    public void stopIconAnimation()
    {
        if (animatedIcon != null)
        {
            animatedIcon.stopIconAnimation();
        }
    }

    public void pauseIconAnimation()
    {
        if (animatedIcon != null)
        {
            animatedIcon.pauseIconAnimation();
        }
    }

    public void startRecognitionAnimation()
    {
        animatedIcon.setMode(NinaAnimatedIcon.Mode.RECOGNITION);
        animatedIcon.animateRecognition();
    }

    public void resetIcon()
    {
        animatedIcon.stopIconAnimation();
        animatedIcon.resetIconState();
    }

    /**
     * Example while connected and playing: pendingState becomes ACTIVE and playback stops;
     * synthesisListener.onCancel then calls resumeIfPending, which plays the start tone and starts
     * recognition. While IDLE the tap is only recorded and runs after markConnected's delayed
     * hide; while DISCONNECTED it is recorded and a session is started.
     */
    public void onMicrophoneTapped()
    {
        hideKeyboard();

        if (hasRecordPermission() == false)
        {
            showPermissionDeniedUi();
        }
        else if (hasNetwork == false)
        {
            pendingState = PlaybackStates.STATE_ACTIVE;
        }
        else
        {
            switch (connectionState)
            {
                case PlaybackStates.STATE_IDLE:
                    pendingState = PlaybackStates.STATE_ACTIVE;
                    break;

                case PlaybackStates.STATE_DISCONNECTED:
                    pendingState = PlaybackStates.STATE_ACTIVE;
                    startSession();
                    break;

                default:
                    if(isPlaybackActive)
                    {
                        //If playback, stop the playback and do a recording
                        pendingState = PlaybackStates.STATE_ACTIVE;
                        stopDictation();
                    }
                    else if(isRecording)
                    {
                        //If recording, cancel it
                        cancelRecognitionIfActive();
                    }
                    else
                    {
                        pauseWakeUpWord();
                        playStartTone();
                    }
                    break;
            }
        }
    }

    /**
     * Stops playback only when some is running.
     */
    public void stopIfPlaying() {
        if (isPlaybackActive) {
            stopDictation();
        }
    }

    /**
     * Shows the error icon for 3000 ms, then resets it and resumes wake-up listening on the main
     * thread.
     */
    public void showRecognitionFinished() {
        animatedIcon.showError();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                resetIcon();
                resumeWakeUpWord();
            }
        }, 3000);
    }

    /**
     * Does nothing unless a recording is running; the icon resets at once.
     */
    public void cancelRecognitionIfActive()
    {
        if (isRecording)
        {
            ConnectionController.getInstance().cancelRecognition();
            resetIcon();
        }
    }

    /**
     * stopRequested keeps synthesisListener.onStart from starting a new listen turn after this
     * stop.
     */
    public void stopPlaybackForRecording() {
        if (isPlaybackActive) {
            stopRequested = true;
            stopDictation();
        }
    }

    /**
     * Wake-up listening stays paused until a later callback, such as onConnected or
     * onRecordingStopped, resumes it.
     */
    public void abortListening()
    {
        if (isRecording)
        {
            cancelDictation();
        }
        resetIcon();
        pauseWakeUpWord();
    }

    /**
     * Wake-up listening is paused or resumed before the flag is stored.
     */
    public void setInputBlocked(Boolean inputBlocked) {
        if (inputBlocked)
        {
            pauseWakeUpWord();
        }
        else
        {
            resumeWakeUpWord();
        }
        this.isInputBlocked = inputBlocked;
    }

    public void sendDataMessage(VoiceCallback message) {
        enqueueMessage(message);
    }

    public void sendTextMessage(String message) {
        enqueueMessage(message);
    }

    // Private helpers
    private void showPermissionDeniedUi()
    {
        helpButton.setVisibility(View.VISIBLE);
        animatedIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    private boolean hasRecordPermission()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any value other than -1 counts as a pending action.
     */
    private boolean hasPendingAction()
    {
        return pendingState != -1;
    }

    private boolean isPendingReconnect()
    {
        return pendingState == PlaybackStates.STATE_DISCONNECTED;
    }

    /**
     * Values other than the three cases are simply cleared.
     */
    private void runPendingAction()
    {
        switch (pendingState)
        {
            case PlaybackStates.STATE_ACTIVE:
                playStartTone();
                break;
            case PlaybackStates.STATE_IDLE:
                startRecording();
                break;
            case PlaybackStates.STATE_DISCONNECTED:
                showListeningUi();
                startSession();
                break;
        }
        pendingState = -1;
    }

    private void resumeIfPending()
    {
        // Without network the action stays stored until a later call.
        if (hasPendingAction() && hasNetwork)
        {
            runPendingAction();
        }
    }

    /**
     * The message is always queued first. IDLE (connect in progress) or offline stores a flush for
     * later; DISCONNECTED also starts a session; a running recording is cancelled, and
     * recordingListener.onRecordingStopped then flushes; otherwise the queue is sent at once.
     */
    private void enqueueMessage(Object message) {
        pendingMessages.add(message);

        stopRequested = false;

        if (connectionState == PlaybackStates.STATE_IDLE)
        {
            pendingState = PlaybackStates.STATE_IDLE;
        }
        else if (!hasNetwork)
        {
            pendingState = PlaybackStates.STATE_IDLE;
        } else if (connectionState == PlaybackStates.STATE_DISCONNECTED) {
            pendingState = PlaybackStates.STATE_IDLE;
            startSession();
        } else if (isRecording) {
            pendingState = PlaybackStates.STATE_IDLE;
            ConnectionController.getInstance().cancelRecognition();
        } else {
            startRecording();
        }
    }

    /**
     * Hides the help button and shows the icon and status, then starts the icon's animation.
     */
    private void showListeningUi()
    {
        helpButton.setVisibility(View.GONE);
        animatedIcon.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        animatedIcon.startIconAnimation();
    }

    /**
     * The 500 ms delay keeps the status visible briefly; resumeIfPending then runs actions
     * deferred while connecting.
     */
    private void hideStatusLater()
    {
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusText.setVisibility(View.GONE);
                resumeIfPending();
            }
        }, 500);
    }

    /**
     * Routed through runOnMainThread because session callbacks may call it from another thread.
     */
    private void showStatus(final String text)
    {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(text);
            }
        });
    }

    /**
     * Messages are logged only while the controller reports it is connecting.
     */
    private void logMessage(String message)
    {
        if(ConnectionController.getInstance().isConnecting()) {
            PersonaLogger.logDebug(message);
        }
    }

    /**
     * Only hides the keyboard when some view in the activity has focus.
     */
    private void hideKeyboard()
    {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The flags are set before the tone plays, so a tap during the tone sees isRecording and
     * cancels instead of starting again.
     */
    private void playStartTone() {

            //set variables from last state
            dictationPhase = PHASE_ONE;
            isRecording    = true;
            stopRequested  = false;

        // Recognition starts when the tone completes, or at once when the tone is disabled by the
        // resource flag.
        if(getResources().getBoolean(R.bool.nina_play_start_tone))
        {
            playNotificationMusic(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    notificationPlayer.reset();
                    notificationPlayer.release();
                    notificationPlayer = null;

                    ConnectionController.getInstance().startRecognition();

                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // On a player error, recognition still starts; returning true marks the error
                    // as handled.
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    if (notificationPlayer == mediaPlayer) {
                        notificationPlayer = null;
                    }
                    ConnectionController.getInstance().startRecognition();
                    // Handled here, so MediaPlayer does not call the completion listener as well.
                    return true;
                }
            });
        }
        else
        {
            ConnectionController.getInstance().startRecognition();
        }
    }

    private void playNotificationMusic(final MediaPlayer.OnCompletionListener completionListener,
                                       final MediaPlayer.OnErrorListener errorListener)
    {
        // Any previous player is released before a fresh one is created for the button-press
        // sound.
        if (notificationPlayer != null) {
            notificationPlayer.release();
        }
        notificationPlayer = MediaPlayer.create(getContext(), R.raw.button_press);

        try {
            if (notificationPlayer.isPlaying()) {
                notificationPlayer.stop();
                notificationPlayer.release();
                notificationPlayer = MediaPlayer.create(getContext(), R.raw.button_press);
            }
        } catch (IllegalStateException e) {
            Log.i("Exception", "startRecordingNotificationMusic: Media player is not initialized");
        }

        // The caller's listeners are attached before start, so completion or error always reaches
        // playStartTone's callbacks.
        notificationPlayer.setOnCompletionListener(completionListener);
        notificationPlayer.setOnErrorListener(errorListener);
        notificationPlayer.start();
    }

    private void stopNotificationMusic() {
        try {
            // Stopping the tone before it ends means its completion listener does not run, so the
            // recognition start it would trigger is skipped.
            if (notificationPlayer != null && notificationPlayer.isPlaying()) {
                notificationPlayer.stop();
                notificationPlayer.reset();
                notificationPlayer.release();
                notificationPlayer = null;
            }
        } catch (IllegalStateException e) {
            Log.i("Exception", "stopRecordingNotificationMusic: Media player is not initialized");
        }
    }

    private void resumeWakeUpWord()
    {
        // only resume when idle and not already listening
        if(isPaused || !wakeupEnabled || isPlaybackActive || isRecording || isWakeupActive)
        {
            return;
        }
        PersonaLogger.logDebug("startWakeUpWord");
        // The flag is set even when no manager exists, so the next pauseWakeUpWord will go on to
        // the manager.
        isWakeupActive = true;
        if(wakeupManager != null)
        {
            ((WakeupWordManager) wakeupManager).resume();
        }
    }

    private void pauseWakeUpWord()
    {
        // only stop if active
        if(!isWakeupActive)
        {
            return;
        }
        PersonaLogger.logDebug("stopWakeUpWord");
        ((WakeupWordManager) wakeupManager).pause();
        // The flag is cleared after the manager pauses.
        isWakeupActive = false;
    }

    private static void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread; otherwise posts to the shared main-looper handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    private void restoreState(@Nullable Bundle savedInstanceState)
    {
        // Check whether we're recreating a previously destroyed instance
        if (savedInstanceState != null)
        {
            int state = savedInstanceState.getInt(STATE_KEY, -1);
            // A missing key yields -1, which falls back to STATE_IDLE; a null bundle keeps the
            // current value.
            connectionState = (state != -1) ? state : PlaybackStates.STATE_IDLE;
        }
    }

    private void unregisterListeners()
    {
        // Hands the same six listeners that registerListeners adds to the registry's matching
        // notify methods, in the same order.
        ConnectionController.getInstance().getRegistry().notifyResult(sessionListener);
        ConnectionController.getInstance().getRegistry().notifySynthesisStart(synthesisListener);
        ConnectionController.getInstance().getRegistry().notifyRecognitionStatus(recordingListener);
        ConnectionController.getInstance().getRegistry().notifyRecognitionEnd(recognitionListener);
        ConnectionController.getInstance().getRegistry().notifyVolumeChanged(volumeListener);
        ConnectionController.getInstance().getRegistry().notifyRecognitionError(recognitionResultListener);
    }

    private void registerListeners()
    {
        // Called only after the permission is confirmed and before startSession, so connect
        // callbacks reach this fragment.
        ConnectionController.getInstance().getRegistry().onResult(sessionListener);
        ConnectionController.getInstance().getRegistry().onSynthesisStart(synthesisListener);
        ConnectionController.getInstance().getRegistry().onRecognitionStatus(recordingListener);
        ConnectionController.getInstance().getRegistry().onRecognitionEnd(recognitionListener);
        ConnectionController.getInstance().getRegistry().onVolumeChanged(volumeListener);
        ConnectionController.getInstance().getRegistry().onRecognitionError(recognitionResultListener);
    }

    private void startRecording() {
        // Despite its name this does not record: it stops the tone and sends every queued message.
        dictationPhase = PHASE_THREE;

        stopNotificationMusic();

        flushPendingMessages();
    }

    private void startSession() {
        // The establishing status is shown first and replaced by the no-network text when offline.
        showStatus(getString(R.string.nina_establish_status));

        if (!hasNetwork) {
            showStatus(getString(R.string.nina_no_net_status));
        }
        else
        {
            // A ready controller marks the session active and flushes the queue at once; otherwise
            // the state goes to IDLE until sessionListener.onConnected.
            if (ConnectionController.getInstance().isReady()) {
                markConnected();
                startRecording();
            }
            else {
                connectionState = PlaybackStates.STATE_IDLE;
                ConnectionController.getInstance().connect();
            }
        }
    }

    private void showDictationMode()
    {
        // Switches the icon to dictation mode and starts its animation; called when playback
        // begins.
        animatedIcon.setMode(NinaAnimatedIcon.Mode.DICTATION);
        animatedIcon.animateDictation();
    }

    private void cancelDictation() {
        // PHASE_TWO suppresses the error icon in recognitionResultListener; recognition is then
        // stopped on the controller.
        dictationPhase = PHASE_TWO;

        stopNotificationMusic();

        ConnectionController.getInstance().stopRecognition();
    }

    private void stopDictation()
    {
        // Stops any start tone and the controller's playback; the resulting synthesis callbacks
        // clear isPlaybackActive.
        dictationPhase = PHASE_FOUR;

        stopNotificationMusic();

        ConnectionController.getInstance().stopPlayback();
    }
}
