/*
 * Covers logging out from the me tab and the handling of the answer to the storage permission
 * request. Logout is confirmed in an AlertDialog. The restart intent it records is then handed to
 * the MainActivity that is already open, so the read tab's login bar can be checked. The
 * permission test calls onRequestPermissionsResult directly with request code 101 and three
 * results: granted, denied and empty.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dordevan.jiale.urd.utils.ACache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogoutAndPermissionTest extends StandInTest {

    @Test
    public void logoutClearsTheUserAndShowsTheReadTabsLoginBar() throws Exception {
        MainActivity main = newUser();
        meTab(main);
        click(main, R.id.my_avatar);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog clears both the cached user and user_id, then restarts
        // MainActivity with id 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = started(MainActivity.class);
        assertNull(cachedUser());
        assertNull(ACache.get(main).getAsString("user_id"));
        assertEquals(0, intent.getIntExtra("id", -1));

        // Robolectric only records started activities, so the intent is delivered to the open
        // activity by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        waitFor(() -> main.findViewById(R.id.read_top).getVisibility() == View.VISIBLE);
    }

    @Test
    public void grantedRebuildsTheReadTabAndDeniedOrEmptyShowsAToast() throws Exception {
        MainActivity main = open(MainActivity.class);
        Fragment before = main.getSupportFragmentManager().findFragmentByTag("read_fragment");
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        main.onRequestPermissionsResult(101, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("read_fragment") != before);
        // The rebuilt read tab replaces the old fragment rather than being added beside it.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainReadFragment).count());
        assertNotSame(before, main.getSupportFragmentManager().findFragmentByTag("read_fragment"));

        main.onRequestPermissionsResult(101, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("正常体验APP需要开启此权限", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the empty-result check cannot pass on the toast left by the
        // denied result.
        ShadowToast.reset();
        main.onRequestPermissionsResult(101, permissions, new int[0]);
        assertEquals("正常体验APP需要开启此权限", ShadowToast.getTextOfLatestToast());
    }
}
