/*
 * Keeps one lazily created instance that carries state between screens: the current activity
 * context, the last scanned barcode text, a scan flag and a type string, which activities set and
 * clear. It also builds a custom popup from a layout on that stored context, so a caller must set
 * context to its live activity before calling PopupDialog.
 */
package com.zalrilia.vacscanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;

public class app_controller {
    private static app_controller instance;
    public Context context;
    public String barcode = null;
    public boolean isScan = false;
    public String type = null;

    private app_controller() {
    }

    public static app_controller getInstance() {
        // There is no locking, so keeping a single instance relies on calls coming from one
        // thread.
        if (null == instance) {
            instance = new app_controller();

        }
        return instance;
    }
    public void PopupDialog(LayoutInflater inflater, String title, String detail, String pos, String neg, String Anim, int color, int repeatcount, Boolean hidePositive,OnPopupResult callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(app_controller.getInstance( ).context);
        View v = inflater.inflate(R.layout.generic_popup_layout, null);
        LottieAnimationView lottie = v.findViewById(R.id.animation);
        TextView Details = v.findViewById(R.id.detail);
        TextView Title = v.findViewById(R.id.title);
        Button positive = v.findViewById(R.id.Positive);
        Button negative = v.findViewById(R.id.Negative);
        if(hidePositive) {
            positive.setVisibility(View.GONE);
        }
        Title.setText(title);
        // Anim names a Lottie animation asset; a repeatcount of -1 loops it indefinitely.
        lottie.setAnimation(Anim);
        lottie.setRepeatCount(repeatcount);
        Details.setText(detail);
        Title.setTextColor(color);
        positive.setText(pos);
        negative.setText(neg);
        builder.setView(v);
        // Not cancelable, so the popup closes only through its buttons, each of which dismisses
        // before invoking the callback.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        positive.setOnClickListener(v1 -> {
            dialog.dismiss();
            callBack.onPositive();
        });

        negative.setOnClickListener(v1 -> {
            dialog.dismiss();
            callBack.onNegative();
        });
    }

    public interface OnPopupResult {
        void onPositive();
        void onNegative();
    }

}
