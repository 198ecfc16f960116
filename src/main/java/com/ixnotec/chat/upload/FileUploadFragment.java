/*
 * Screen that lets the customer pick a file and share it in the chat. Browse opens the system
 * picker, and onActivityResult hands the chosen URI to uploadFile. uploadFile checks type, then
 * size, and reports a rejection as both a toast and a chat system message; otherwise it shows
 * progress and starts FileUploader. On success a download link is built from the returned file
 * name and sent to the current engagement, or stored and an engagement started when none exists
 * yet. Close sends a system message, then finishes the host activity or pops the back stack.
 */
package com.ixnotec.chat.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;
import app.content.util.Utils;

import com.android.volley.VolleyError;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.components.ChatFragment;
import com.ixnotec.chat.components.MessageDialog;
import com.ixnotec.chat.response.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileUploadFragment extends ChatFragment {
    public static final String TAG = FileUploadFragment.class.getSimpleName();

    /**
     * Matched in onActivityResult to pick out the picker's result from other activity results.
     */
    private static final int REQUEST_FILE = 42;

    private TextView statusText;


    private MessageDialog progressDialog;

    private Button browseButton;

    private Button closeButton;

    /**
     * Called by FileUploader when the HTTP upload succeeds; the progress dialog is hidden before
     * the link is sent on.
     */
    private UploadResponse.UploadSuccessListener uploadSuccessListener = new UploadResponse.UploadSuccessListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse, String responseStr) {
            hideProgress();
            sendFileLink(buildFileUrl(uploadResponse));
        }
    };


    /**
     * Shows the same localized error both in the status text and as a chat system message.
     */
    private com.android.volley.Response.ErrorListener uploadErrorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            hideProgress();
            String message = getLocalizedString("file_upload_error_text", AppResources.Strings.file_upload_error_text);
            statusText.setText(message);
            sendSystemMessage(message);
            ChatLogger.logDebug(volleyError.toString());
        }
    };

    private void sendSystemMessage(String message) {
        // A failure to send is only logged.
        NuanceChat.getInstance().sendSystemMessage(message, null, new ErrorListener() {
            @Override
            public void onErrorResponse(BaseResponse response) {
                ChatLogger.logDebug("System message not sent");
            }
        });
    }

    private void setButtonListeners() {
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = createFilePickerIntent();
                // The chosen file comes back through onActivityResult under REQUEST_FILE.
                startActivityForResult(intent, REQUEST_FILE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });
    }

    private void showProgress() {
        // Built once and reused for later uploads; onDetach dismisses and clears it, so the next
        // attachment builds one for the new activity.
        if (progressDialog == null) {
            progressDialog = new MessageDialog(this.getActivity(), getLocalizedString("file_upload_progress_title", AppResources.Strings.file_upload_progress_title));
        }
        progressDialog.show();
    }

    private void uploadFile(Uri selectedFile) {
        FileInfo fileInfo = FileInfo.fromUri(getActivity(), selectedFile);
        // Type is checked before size, so only one rejection message is shown; "setup.exe" fails
        // here without its size being looked at.
        if (!FileInfo.FileUploader.isAllowedType(fileInfo.getExtension())) {
            int strId = AppResources.Strings.msg_file_type_not_allowed;
            sendSystemMessage(getLocalizedString("msg_file_type_not_allowed", strId));
            Toast.makeText(getActivity(), getLocalizedString("msg_file_type_not_allowed", strId), Toast.LENGTH_LONG).show();
        } else if (!FileInfo.FileUploader.isSizeAllowed(fileInfo.getFileSize(), getActivity())) {
            // With a limit of 10 this reads as the localized text followed by " 10MB".
            String message = getLocalizedString("msg_file_too_large", AppResources.Strings.msg_file_too_large) + " " + getResources().getInteger(AppResources.Integers.max_file_size) + "MB";
            sendSystemMessage(message);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } else {
            showProgress();
            // A new uploader per file, but all of them share the static request queue.
            new FileInfo.FileUploader().upload(getActivity(), fileInfo, uploadSuccessListener, uploadErrorListener);
        }
    }

    @NonNull
    private String buildFileUrl(UploadResponse uploadResponse) {
        StringBuilder sb = new StringBuilder(NuanceChat.getInstance().getApiUrl());
        sb.append("/chatfiles/");
        sb.append(NuanceChat.getInstance().getSiteID());
        sb.append("/");
        try {
            // URLEncoder encodes spaces as '+'; use %20 instead
            String fileName = URLEncoder.encode(uploadResponse.getFileName(), "UTF-8").replaceAll("\\+", "%20");
            sb.append(fileName);
        } catch(UnsupportedEncodingException ex){
            ChatLogger.logError(ex.getMessage());
            // fall back to the platform's default encoding
            sb.append(URLEncoder.encode(uploadResponse.getFileName()).replaceAll("\\+", "%20"));
        }
        sb.append("?site=");
        sb.append(NuanceChat.getInstance().getSiteID());
        sb.append("&agentGroup=");
        sb.append(NuanceChat.getInstance().getGroupID());
        return sb.toString();
    }

    private Intent createFilePickerIntent() {
        Intent intent;
        // API 18 and below use ACTION_GET_CONTENT; newer releases use ACTION_OPEN_DOCUMENT, where
        // the openable category limits the picker to URIs that can be opened as streams.
        if (Build.VERSION.SDK_INT <= 18) {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        // Any MIME type can be chosen; filtering happens afterwards by extension in uploadFile.
        intent.setType("*/*");
        return intent;
    }

    public static FileUploadFragment newInstance(Bundle extras) {
        FileUploadFragment fileUploadFragment = new FileUploadFragment();
        fileUploadFragment.setArguments(extras);
        return fileUploadFragment;
    }

    /**
     * hide keeps the dialog for reuse by showProgress; only onDetach dismisses it.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }
    }

    public void sendFileLink(String fileUrl) {

        NuanceChat nuanceChat = NuanceChat.getInstance();
        // With an engagement running, the link is sent at once and the status text reports the
        // outcome.
        if (nuanceChat.getEngagementID() != null) {
            nuanceChat.uploadFile(fileUrl, new ResponseListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    statusText.setText(getLocalizedString("file_upload_success_text", AppResources.Strings.file_upload_success_text));
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(BaseResponse response) {
                    statusText.setText(getLocalizedString("file_upload_error_text", AppResources.Strings.file_upload_error_text));
                }
            });
        } else if (nuanceChat.getEngage() != null) {
            if (nuanceChat.getEngagementID() == null) {
                //store file link
                nuanceChat.getEngage().setFileLink(fileUrl);
                nuanceChat.getEngage().startEngagement();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a foreign request code or missing data is ignored.
        if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                uploadFile(data.getData());
            }
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so the listener fields and an
        // upload already in flight stay attached to it.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutIds.fragment_file_upload, container, false);
        statusText = view.findViewById(AppResources.ViewIds.file_upload_status);
        browseButton = view.findViewById(AppResources.ViewIds.file_upload_browse);
        closeButton = view.findViewById(AppResources.ViewIds.file_upload_close);
        // Must follow the view lookups, since the listeners are set on those buttons.
        setButtonListeners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissed rather than hidden, because the dialog is tied to the activity being left.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void cancelUpload() {
        // Fixed English text, unlike the other messages, which are localized.
        sendSystemMessage("Customer closed file upload window");
        // Hosted in its own activity, the screen closes that activity; when embedded elsewhere, it
        // hides the keyboard and pops itself off the back stack.
        if (getActivity() instanceof FileUploadActivity) {
            getActivity().finish();
        } else {
            Utils.hideKeyboard(getActivity());
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
