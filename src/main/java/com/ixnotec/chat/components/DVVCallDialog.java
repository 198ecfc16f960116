/*
 * Shows an alert dialog with two buttons from an inflated layout and reports the chosen call type
 * through a CallListener. The first button's label and reported type follow the voiceCall flag
 * given to the constructor. The second button always reports VIDEO_CALL. setCallListener has to be
 * called before either button is clicked.
 */
package com.ixnotec.chat.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.ixnotec.chat.R;

import app.content.util.Utils;

public class DVVCallDialog extends AlertDialog {
    public static final int VOICE_CALL = 1111;
    public static final int VIDEO_CALL = 1112;
    public static final String TAG = DVVCallDialog.class.getSimpleName();
    /**
     * One handler serves both buttons and tells them apart by view id; it calls callListener
     * without a null check.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_voice_call) {
                // With voiceCall false this button also reports VIDEO_CALL, which matches the
                // video-call label setupViews gave it.
                callListener.onCallTypeSelected(voiceCall ? VOICE_CALL : VIDEO_CALL);
            } else if (id == R.id.btn_video_call) {
                callListener.onCallTypeSelected(VIDEO_CALL);
            }
        }
    };
    private CallListener callListener;
    private Button voiceButton;
    private Button videoButton;
    private Boolean voiceCall;

    /**
     * voiceCall must not be null, since setupViews unboxes it in its if test.
     */
    protected DVVCallDialog(Context context, Boolean voiceCall) {
        super(context);
        this.voiceCall = voiceCall;
        setupViews();
    }

    private void setupViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.dialog_dvv_call, null);

        voiceButton = (Button) layout.findViewById(R.id.btn_voice_call);
        videoButton = (Button) layout.findViewById(R.id.btn_video_call);
        if (voiceCall) {
            voiceButton.setText(Utils.getLocalizedString(getContext(), "lbl_start_voice_call", R.string.lbl_start_voice_call));
        } else {
            voiceButton.setText(Utils.getLocalizedString(getContext(), "lbl_start_video_call", R.string.lbl_start_video_call));
        }

        // Both buttons share buttonClickListener, which field initialization has already set
        // before the constructor body calls setupViews.
        setClickListeners(voiceButton, videoButton);

        setView(layout);
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(buttonClickListener);
        }
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    public interface CallListener {
        void onCallTypeSelected(int type);
    }
}
