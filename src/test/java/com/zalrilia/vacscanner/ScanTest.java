/*
 * Checks the scan path from the dashboard's tracking button. It covers the camera permission
 * request and its refusal, a cancelled scan, and a real decode of a QR code fed to
 * FullScannerActivity as a synthetic camera frame. It also checks that the format and camera
 * choices from the scanner's menu reach the scanner view. Robolectric's ShadowCamera supplies the
 * cameras. The scanner's result is handed back to MainActivity by hand through receiveResult,
 * because the two activities are started separately here.
 */
package com.zalrilia.vacscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Scanning a QR code from the dashboard, and the scanner's options. */
public class ScanTest extends AppTest {
    /**
     * JSON of one dose, keyed as StatusUpdateModel maps it; DoseTest submits the same text.
     */
    static final String DOSE = "{\"Id\":7,\"CNIC\":\"35202-7654321-1\",\"Dosage\":\"1\",\"Name\":\"Ayesha\",\"Vaccine\":\"Pfizer\"}";

    /**
     * Registers a camera with Robolectric so that the scanner has one to open, facing as given.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static ZXingScannerView scannerView(FullScannerActivity scanner) {
        // FullScannerActivity makes the scanner view its whole content, so it is the content
        // frame's first child.
        return (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Shows the QR code to the scanner's camera as one preview frame (NV21: luminance first). */
    private static void showCode(ZXingScannerView view, String text) throws Exception {
        // The camera wrapper is private and is only filled in once the camera opens, so it is read
        // by reflection and polled. Any exception counts as not ready yet and returns null, which
        // until treats as a reason to keep waiting.
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        Camera camera = until(() -> {
            try {
                return ((CameraWrapper) wrapper.get(view)).mCamera;
            } catch (Exception e) {
                return null;
            }
        });
        // Only the framing rectangle is decoded, so the code is drawn inside it, in preview
        // coordinates.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect frame = view.getFramingRectInPreview(size.width, size.height);
        // An NV21 frame holds width×height luminance bytes followed by half as many chroma bytes,
        // e.g. 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // A luminance of 255 everywhere gives a white background for the dark modules.
        Arrays.fill(data, (byte) 255);
        // The code is square, so it takes the smaller side of the frame to fit inside it.
        int side = Math.min(frame.width(), frame.height());
        // The matrix is side×side pixels, quiet zone included, and get(x, y) is true for a dark
        // pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // A dark pixel becomes luminance 0 at row frame.top + y times the row width,
                    // plus column frame.left + x, e.g. top 10, left 20, width 640 puts pixel (0,
                    // 0) at 6420.
                    data[(frame.top + y) * size.width + frame.left + x] = 0;
                }
            }
        }
        // Delivered as if it came from the camera; decoding can finish on another thread, so the
        // test then waits for the scanner to finish.
        view.onPreviewFrame(data, camera);
    }

    @Test
    public void scannedCodeOpensTheResult() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // With the permission already granted, the click goes straight to the scanner.
        shadowOf(context()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = dashboard();
        main.findViewById(R.id.tracking).performClick();
        // The click also plays a bounce animation on the button.
        assertTrue(main.findViewById(R.id.tracking).getAnimation().getInterpolator() instanceof MyBounceInterpolator);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FullScannerActivity scanner = start(request.intent);
        showCode(scannerView(scanner), DOSE);
        until(scanner::isFinishing);
        // The scanner's result code and data are passed to the dashboard by hand, because
        // Robolectric does not deliver results between activities that are started separately.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(scanResultActivity.class.getName(), next(main).getComponent().getClassName());
        // The decoded text is kept in app_controller for the result screen.
        assertEquals(DOSE, app_controller.getInstance().barcode);
    }

    @Test
    public void scanWithoutPermissionOrCodeShowsWhy() throws Exception {
        MainActivity main = dashboard();
        main.findViewById(R.id.tracking).performClick();
        // Without CAMERA granted, the click asks for it with request code 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant camera permission to use the QR Scanner", ShadowToast.getTextOfLatestToast());

        shadowOf(context()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tracking).performClick();
        // A cancelled scan with no data shows the barcode_failure string.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.barcode_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenFormatsAndCameraReachTheScanner() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        FullScannerActivity scanner = Robolectric.setupActivity(FullScannerActivity.class);
        // Menu item 1 (MENU_FORMATS) opens the format chooser.
        shadowOf(scanner).clickMenuItem(1);
        // Toggling entry 0 off should leave every format from index 1 on.
        choose(0);
        assertEquals(ZXingScannerView.ALL_FORMATS.subList(1, ZXingScannerView.ALL_FORMATS.size()), scannerView(scanner).getFormats());

        // Item 2 opens the camera chooser, whose entry 1 should open camera id 1, the front camera
        // added above.
        shadowOf(scanner).clickMenuItem(2);
        choose(1);
        // The camera reopens on its own thread, so the last opened id is polled until it is 1.
        assertEquals(Integer.valueOf(1), until(() -> ShadowCamera.getLastOpenedCameraId() == 1 ? 1 : null));
    }

    /** Clicks an item of the dialog that the menu opened, then OK. */
    private static void choose(int item) throws InterruptedException {
        // DialogFragment.show commits its transaction asynchronously, so the dialog is polled for.
        AlertDialog dialog = (AlertDialog) until(ShadowDialog::getLatestDialog);
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's listener before the test checks the scanner.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
