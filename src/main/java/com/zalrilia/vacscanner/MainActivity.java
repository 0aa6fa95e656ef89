package com.zalrilia.vacscanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;

public class MainActivity extends AppCompatActivity {

    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final int ZXING_CAMERA_PERMISSION = 1;
    TextView title;
LinearLayout rootLayout;
    ImageButton  tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        rootLayout = findViewById(R.id.root_layout);
        AnimationDrawable ad = (AnimationDrawable) rootLayout.getBackground();
        ad.setEnterFadeDuration(1500);
        ad.setExitFadeDuration(2000);
        ad.start();
        app_controller.getInstance().context = this;
        tracking = findViewById(R.id.tracking);

        title = findViewById(R.id.title);

        if( new shared_pref(MainActivity.this).loggedIn() != null && new shared_pref(MainActivity.this).loggedIn().equals("true")  ){
           title.setText("Welcome, "+new shared_pref(MainActivity.this).GetFullname());
           title.setVisibility(View.VISIBLE);

        }else{
            title.setText("");
            title.setVisibility(View.GONE);
        }

        tracking.setOnClickListener(v -> {
            ScaleAnimation bounce = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bounce.setDuration(500);
            bounce.setInterpolator(new MyBounceInterpolator(0.2, 20));
            tracking.startAnimation(bounce);
            launchActivity();
        });

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Exit Application?");
                alertDialog.setMessage("Click yes to exit!")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, which) -> finishAffinity())
                        .setNegativeButton("No", (dialog, which) -> {
                            dialog.cancel();
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();
    }

    public void launchActivity( ) {

        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, FullScannerActivity.class);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    ZXING_CAMERA_PERMISSION);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case ZXING_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, FullScannerActivity.class);
                    this.startActivityForResult(intent, RC_BARCODE_CAPTURE);
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.  The <var>resultCode</var>
     * will be {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     * <p/>
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     * <p/>
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String barcode = data.getStringExtra("Barcode");
                    app_controller.getInstance( ).barcode = barcode;
                    app_controller.getInstance( ).isScan = true;
                    Intent i = new Intent(MainActivity.this,scanResultActivity.class);
                    startActivity(i);
                    Log.d("-------","Barcode read: " + barcode);
                } else {
                    Toast.makeText(this, R.string.barcode_failure, Toast.LENGTH_SHORT).show();
                    Log.d("-------","No barcode captured, intent data is null");
                }
            } else {
                Toast.makeText(this, String.format(getString(R.string.barcode_error), CommonStatusCodes.getStatusCodeString(resultCode)), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
