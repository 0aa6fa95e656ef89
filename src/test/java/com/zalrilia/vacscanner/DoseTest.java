/*
 * Drives scanResultActivity with a code placed in app_controller, against the backend that AppTest
 * starts from stubs/. The tests check the success dialog, the toast for a dose already recorded, a
 * token the backend refuses, and codes that are not doses. The backend keeps recorded doses for as
 * long as it runs, so recording the same dose a second time is refused.
 */
package com.zalrilia.vacscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recording the scanned dose on the backend. */
public class DoseTest extends AppTest {
    /**
     * The code goes into app_controller.barcode before setup, since the activity takes its input
     * from there when created.
     */
    private static scanResultActivity scanned(String code) {
        app_controller.getInstance().barcode = code;
        return Robolectric.setupActivity(scanResultActivity.class);
    }

    @Test
    public void doseIsRecordedOnceOnly() throws Exception {
        // Logs in first so that a fresh token is saved for the status request.
        dashboard();
        scanResultActivity result = scanned(ScanTest.DOSE);
        // Polls for a dialog that has the detail view, since the backend answers on another
        // thread.
        Dialog popup = until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.detail) != null ? d : null;
        });
        assertEquals("Success", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("Dose 1 of Pfizer recorded for Ayesha (CNIC 35202-7654321-1)",
                ((TextView) popup.findViewById(R.id.detail)).getText().toString());
        LottieAnimationView animation = popup.findViewById(R.id.animation);
        // The animation loads asynchronously, so its composition is polled until it is set.
        assertNotNull(until(animation::getComposition));
        popup.findViewById(R.id.Negative).performClick();
        assertTrue(result.isFinishing());

        scanResultActivity again = scanned(ScanTest.DOSE);
        // Same CNIC, vaccine and dosage as before, so the backend refuses it and its message is
        // shown as a toast.
        assertEquals("Dose 1 of Pfizer is already recorded for CNIC 35202-7654321-1", until(ShadowToast::getTextOfLatestToast));
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedRequestFailsAndBackClearsTheScan() throws Exception {
        // A token the backend never issued, so the status call gets a status other than 200.
        new shared_pref(context()).SaveKeyValue("token", "expired");
        scanResultActivity result = scanned(ScanTest.DOSE);
        assertEquals("Request Failed", until(ShadowToast::getTextOfLatestToast));
        result.onBackPressed();
        // Back clears the scanned code and returns to MainActivity.
        assertNull(app_controller.getInstance().barcode);
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeThatIsNoDoseGoesBack() throws Exception {
        // The toast is checked without until, so a non-JSON string and an empty one must both be
        // rejected during setup, before any request.
        for (String code : new String[] {"not a dose", ""}) {
            scanResultActivity result = scanned(code);
            assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
            // The activity closes and no dialog stays open.
            assertTrue(result.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
