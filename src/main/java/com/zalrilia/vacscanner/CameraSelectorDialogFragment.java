/*
 * Builds a single-choice dialog listing every camera the device reports, labelled by facing
 * direction, and reports the confirmed choice to a listener. newInstance stores the listener and
 * starting camera id in plain fields rather than in arguments, and setRetainInstance keeps the
 * same object across configuration changes so those fields survive. If the listener is missing
 * when the dialog is built, the fragment dismisses itself instead.
 */
package com.zalrilia.vacscanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class CameraSelectorDialogFragment extends DialogFragment {
    private CameraSelectorDialogListener mListener;
    private int mCameraId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance is what keeps mListener and mCameraId alive when the activity is
        // recreated, since neither is saved to a Bundle.
        setRetainInstance(true);
    }

    public static CameraSelectorDialogFragment newInstance(CameraSelectorDialogListener listener, int cameraId) {
        CameraSelectorDialogFragment dialogFragment = new CameraSelectorDialogFragment();
        dialogFragment.mCameraId = cameraId;
        dialogFragment.mListener = listener;
        return dialogFragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener means the fragment was not set up through newInstance, so there is no
        // one to report to and no dialog is built.
        if (mListener == null) {
            dismiss();
            return null;
        } else {
            int numberOfCameras = Camera.getNumberOfCameras();
            int selectedCameraIndex = 0;
            String[] cameraOptions = new String[numberOfCameras];

            for(int i = 0; i < numberOfCameras; ++i) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraOptions[i] = "Front Facing";
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraOptions[i] = "Rear Facing";
                } else {
                    cameraOptions[i] = "Camera ID: " + i;
                }

                // If mCameraId matches no index, for example -1 or a value past the last camera,
                // the preselected row stays at 0.
                if (i == mCameraId) {
                    selectedCameraIndex = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Camera").setSingleChoiceItems(cameraOptions, selectedCameraIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Row position equals camera id because cameraOptions[i] describes camera i;
                    // tapping only records it, and the listener hears of it only on the positive
                    // button.
                    mCameraId = which;
                }
            }).setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onCameraSelected(mCameraId);
                    }

                }
            }).setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return builder.create();
        }
    }

    public interface CameraSelectorDialogListener {
        void onCameraSelected(int cameraId);
    }
}
