/*
 * Exercises the two static checks in FileInfo.FileUploader. One asks whether a file name's
 * extension is on the allowed list; the other asks whether a size string falls below the
 * configured megabyte limit.
 */
package com.ixnotec.chat.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixnotec.chat.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks a picked file passes before it is uploaded: its type, then its size. */
@RunWith(RobolectricTestRunner.class)
public class FileInfoTest {

    @Test
    public void typeIsTheNameExtensionOnTheAllowList() {
        // A name with several dots and an upper-case extension still passes.
        assertTrue(FileInfo.FileUploader.isAllowedType(new FileInfo("Scan.Final.PDF", "1", null).getExtension()));
        assertTrue(FileInfo.FileUploader.isAllowedType(new FileInfo("report.docx", "1", null).getExtension()));
        assertFalse(FileInfo.FileUploader.isAllowedType(new FileInfo("setup.exe", "1", null).getExtension()));
        // A name with no dot has no allowed extension.
        assertFalse(FileInfo.FileUploader.isAllowedType(new FileInfo("README", "1", null).getExtension()));
    }

    @Test
    public void sizeMustStayBelowTheLimitInMegabytes() {
        Context context = RuntimeEnvironment.getApplication();
        // The resource value is in megabytes, and the 1024L factors keep the product in long
        // arithmetic. For example, a value of 10 gives 10485760 bytes.
        long limit = context.getResources().getInteger(AppResources.Integers.max_file_size) * 1024L * 1024L;
        assertTrue(FileInfo.FileUploader.isSizeAllowed(String.valueOf(limit - 1), context));
        // A size equal to the limit fails; the size must be strictly below it.
        assertFalse(FileInfo.FileUploader.isSizeAllowed(String.valueOf(limit), context));
        // A missing size is rejected.
        assertFalse(FileInfo.FileUploader.isSizeAllowed(null, context));
    }
}
