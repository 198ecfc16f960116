/*
 * Alert dialog that shows one message in an inflated layout. The text is set when the dialog is
 * built and can be replaced later through updateMessage.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnotec.chat.AppResources;

public class MessageDialog extends AlertDialog {

    private TextView messageView;

    public MessageDialog(Context context, String messageText) {
        super(context);
        initView();
        updateMessage(messageText);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_message, null);
        messageView = view.findViewById(AppResources.ViewIds.message_text);
        setView(view);
    }

    public void updateMessage(String messageText) {
        // messageView is null if the layout has no view with that id; the update is then skipped.
        if(messageView != null)
            messageView.setText(messageText);
    }
}
