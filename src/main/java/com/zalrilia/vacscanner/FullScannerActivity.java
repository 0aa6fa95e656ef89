/*
 * Shows a full-screen camera scanner and returns the first decoded text to the caller as its
 * result, then finishes. The options menu opens a format chooser and a camera chooser, whose
 * dialogs report back through onFormatsSaved and onCameraSelected to reconfigure the scanner view.
 * The camera starts in onResume and stops in onPause, so it is released whenever the activity
 * leaves the foreground.
 */
package com.zalrilia.vacscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class FullScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler,
        FormatSelectorDialogFragment.FormatSelectorDialogListener,
        CameraSelectorDialogFragment.CameraSelectorDialogListener {
    /**
     * Item ids: MENU_FORMATS opens the formats and MENU_FORMATS + 1 the camera, but
     * onOptionsItemSelected sends every id other than MENU_FORMATS to the camera chooser.
     */
    private static final int MENU_FORMATS = 1;
    private ZXingScannerView mScannerView;
    /**
     * Positions in ZXingScannerView.ALL_FORMATS, which onCreate fills with every index so that all
     * formats start selected.
     */
    private ArrayList<Integer> mSelectedIndices = new ArrayList<>();
    /**
     * -1 means no camera has been chosen yet, and it is passed to startCamera as it is.
     */
    private int mCameraId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        for (int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
            mSelectedIndices.add(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_FORMATS, 0, R.string.choose_formats);
        menu.add(0, MENU_FORMATS + 1, 0, "Select Camera");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FORMATS) {
            FormatSelectorDialogFragment.newInstance(this, mSelectedIndices).show(getSupportFragmentManager(), "format_selector");
        } else {
            CameraSelectorDialogFragment.newInstance(this, mCameraId).show(getSupportFragmentManager(), "camera_selector");
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before startCamera, so the first decoded frame already has somewhere
        // to go.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera(mCameraId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // CommonStatusCodes.SUCCESS is 0, the same value as Activity.RESULT_CANCELED, so the
        // result code alone does not show that a code was read; the Barcode extra does.
        setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", rawResult.getText()));
        finish();
    }

    @Override
    public void onFormatsSaved(ArrayList<Integer> selectedIndices) {
        // The indices are kept so that the chooser reopens with them, and each one maps to the
        // format at that position, e.g. dropping index 0 leaves ALL_FORMATS from index 1 on, as
        // ScanTest checks.
        mSelectedIndices = selectedIndices;
        ArrayList<BarcodeFormat> formats = new ArrayList<>();
        for (int index : selectedIndices) {
            formats.add(ZXingScannerView.ALL_FORMATS.get(index));
        }
        mScannerView.setFormats(formats);
    }

    @Override
    public void onCameraSelected(int cameraId) {
        mCameraId = cameraId;
        // The running camera is stopped before the new id opens, since the view drives one camera
        // at a time.
        mScannerView.stopCamera();
        mScannerView.startCamera(mCameraId);
    }
}
