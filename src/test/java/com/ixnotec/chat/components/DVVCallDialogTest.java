/*
 * Checks under Robolectric that DVVCallDialog reports each button's call type to its listener. A
 * listener collects the reported types in click order, the dialog is created without being shown,
 * and then the video and voice buttons are clicked.
 */
package com.ixnotec.chat.components;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ixnotec.chat.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DVVCallDialogTest {

    @Test
    public void eachButtonReportsItsCallType() {
        // The application context is wrapped in an AppCompat light theme, which AppCompat views
        // need when they are inflated.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        DVVCallDialog dialog = new DVVCallDialog(context, true);
        final List<Integer> types = new ArrayList<>();
        dialog.setCallListener(new DVVCallDialog.CallListener() {
            @Override
            public void onCallTypeSelected(int type) {
                types.add(type);
            }
        });
        // Creating the dialog runs its setup, so findViewById can reach the buttons.
        dialog.create();

        dialog.findViewById(R.id.btn_video_call).performClick();
        dialog.findViewById(R.id.btn_voice_call).performClick();

        // The list follows click order: index 0 holds the video click and index 1 the voice click.
        assertEquals(DVVCallDialog.VIDEO_CALL, (int) types.get(0));
        assertEquals(DVVCallDialog.VOICE_CALL, (int) types.get(1));
    }
}
