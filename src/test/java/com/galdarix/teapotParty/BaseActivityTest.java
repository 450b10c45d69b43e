/*
 * Uses Robolectric to check that the activity's success and error dialogs each dismiss the
 * progress dialog shown before them. It also checks that only the success dialog closes by itself.
 * The main looper is advanced by hand, so delayed dismissals run without real waiting.
 */
package com.galdarix.teapotParty;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void successAndErrorDialogsReplaceTheProgressDialog() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showProgressDlg("加载中");
        // Captured before the next dialog appears, so the later check is of the progress dialog
        // and not the success one.
        Dialog progress = ShadowDialog.getLatestDialog();
        activity.showSuccessDlg("修改成功");
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(progress.isShowing());
        assertTrue(success.isShowing());
        assertEquals("修改成功", shadowOf(success).getMessage());
        // The success dialog closes by itself; an error dialog stays until the user closes it.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(success.isShowing());

        activity.showProgressDlg("加载中");
        progress = ShadowDialog.getLatestDialog();
        activity.showErrorDlg("执行失败！");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(progress.isShowing());
        // Twice the time the success dialog needed to close, so a timed close of the error dialog
        // would show up here.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(error.isShowing());
        assertEquals("执行失败！", shadowOf(error).getMessage());
    }
}
