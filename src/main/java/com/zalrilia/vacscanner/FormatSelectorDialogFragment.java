/*
 * Shows a multi-choice dialog of every barcode format in ZXingScannerView.ALL_FORMATS and hands
 * back the positions of the checked ones. The selection is a list of indices in ALL_FORMATS
 * iteration order: it is copied in newInstance, edited by each checkbox tap, and passed to the
 * listener only when the positive button is pressed. Fields live on a retained instance rather
 * than in arguments, so a missing list or listener makes the fragment dismiss itself.
 */
package com.zalrilia.vacscanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Iterator;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class FormatSelectorDialogFragment extends DialogFragment {
    private ArrayList<Integer> mSelectedIndices;
    private FormatSelectorDialogListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public static FormatSelectorDialogFragment newInstance(FormatSelectorDialogListener listener, ArrayList<Integer> selectedIndices) {
        FormatSelectorDialogFragment dialogFragment = new FormatSelectorDialogFragment();
        if (selectedIndices == null) {
            selectedIndices = new ArrayList<>();
        }

        // Copying keeps checkbox edits in this fragment's list rather than the caller's; a null
        // input becomes an empty list, so no format starts checked.
        dialogFragment.mSelectedIndices = new ArrayList<>(selectedIndices);
        dialogFragment.mListener = listener;
        return dialogFragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mSelectedIndices != null && mListener != null) {
            String[] formats = new String[ZXingScannerView.ALL_FORMATS.size()];
            boolean[] selected = new boolean[ZXingScannerView.ALL_FORMATS.size()];
            int index = 0;

            BarcodeFormat format;
            // The update clause stores the name and only then advances index, so inside the body
            // index is still the position of the format just read; for the third format, contains
            // is checked with 2, then index becomes 3.
            for(Iterator<BarcodeFormat> iterator = ZXingScannerView.ALL_FORMATS.iterator(); iterator.hasNext(); formats[index++] = format.toString()) {
                format = iterator.next();
                if (mSelectedIndices.contains(index)) {
                    selected[index] = true;
                } else {
                    selected[index] = false;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.choose_formats).setMultiChoiceItems(formats, selected, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        mSelectedIndices.add(which);
                    } else if (mSelectedIndices.contains(which)) {
                        // indexOf yields an int position, so remove deletes that slot; calling
                        // remove(which) with the int directly would delete by position rather than
                        // by value.
                        mSelectedIndices.remove(mSelectedIndices.indexOf(which));
                    }

                }
            }).setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        // The listener receives this fragment's own list, not a copy.
                        mListener.onFormatsSaved(mSelectedIndices);
                    }

                }
            }).setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return builder.create();
        } else {
            this.dismiss();
            return null;
        }
    }

    public interface FormatSelectorDialogListener {
        void onFormatsSaved(ArrayList<Integer> selectedIndices);
    }
}
