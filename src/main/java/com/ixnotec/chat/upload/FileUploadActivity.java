/*
 * Activity whose only work is to set the file-upload layout as its content;
 * FileUploadFragment.cancelUpload finishes it when it is the host.
 */
package com.ixnotec.chat.upload;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixnotec.chat.AppResources;

public class FileUploadActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_file_upload);
    }
}
