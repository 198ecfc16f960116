package com.ixnotec.chatui;

import android.widget.EditText;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.TextResponse;
import com.ixnotec.chatui.bubble.CustomerMessageCallback;

public class MessageSender {

	/**
	 * Precondition: msg must be a CustomerTextInput, or the casts throw ClassCastException.
	 */
	public static void send(EditText msg, final ErrorListener errorListener, final CustomerMessageCallback messageCallback){
		final NuanceChat nuanceChat = NuanceChat.getInstance();

		final String originalText = ((CustomerTextInput)msg).getText().toString().trim();
		// Whitespace-only input returns here and leaves the field untouched.
		if (originalText.isEmpty()) {
			return;
		}

		// Text containing the command anywhere triggers this path. messageCallback may be
		// null here.
		if (originalText.contains("/chatinfo")) {
			// Info command: handed to the callback, not sent
			msg.setText("");
			if (messageCallback != null) {
				messageCallback.onChatInfoRequested();
			}
			return;
		}

		String message = ((CustomerTextInput)msg).prepareMessage(originalText);

		// With an engagement ID the text is sent directly. Without one it is queued and flushed on
		// the existing engage. With no engage at all it is sent only when isAsync is "1";
		// otherwise nothing is sent and the field and the callback are left untouched.
		if (nuanceChat.getEngagementID() != null){
			nuanceChat.sendTextWithCallback(message, new ResponseListener<BaseResponse>() {
				@Override
				public void onResponse(BaseResponse instance) {

				}
			}, new ErrorListener(){
				@Override
				public void onErrorResponse(BaseResponse instance) {
					if(errorListener!=null){
						errorListener.onErrorResponse(instance);
					}
				}
			});
		} else if (nuanceChat.getEngage() != null && nuanceChat.getEngagementID() == null) {
			nuanceChat.getEngage().queueMessage(message);
			nuanceChat.getEngage().sendQueued();
		} else if (nuanceChat.getEngage() == null) {
			String isAsync = AppPreferences.getString("isAsync");
			if (isAsync != null && isAsync.equals("1")) {
				nuanceChat.startEngagement(AppPreferences.getEngagementKey(), AppPreferences.getEngagementData(), new ResponseListener<TextResponse>() {
					@Override
					public void onResponse(TextResponse instance) {
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(BaseResponse instance) {
					}
				});
				AppPreferences.putString("lastGet", null);
				nuanceChat.getEngage().queueMessage(message);
				nuanceChat.getEngage().sendQueued();
			} else {
				return;
			}
		}
		msg.setText("");

		if (messageCallback != null) {
			// The callback gets the original text, not the prepared one, with newlines as HTML
			// breaks: "a\nb" becomes "a<br>b".
			messageCallback.onMessageSent(originalText.replaceAll("\n", "<br>"));
		}
	}
}
