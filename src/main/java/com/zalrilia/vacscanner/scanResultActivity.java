/*
 * Takes the barcode text stored on app_controller, parses it as JSON into a StatusUpdateModel, and
 * submits a copy with the stored bearer authorization through server_calls. A non-cancelable
 * progress dialog covers the request. An unparsable code, a server-reported exception or the
 * success popup's Ok button all finish through the default back behaviour, whereas the user's own
 * back press clears the shared scan state and restarts MainActivity. Touches outside a focused
 * EditText drop its focus and hide the keyboard.
 */
package com.zalrilia.vacscanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalrilia.vacscanner.Api.Models.ResponseModel;
import com.zalrilia.vacscanner.Api.Models.StatusUpdateModel;
import com.zalrilia.vacscanner.Api.server_calls;

public class scanResultActivity extends AppCompatActivity {
    String authorization = null,barcode = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        app_controller.getInstance().context = this;
        authorization = new shared_pref(this).GetAuthorization();
        barcode = app_controller.getInstance().barcode;
        // submit runs from onCreate, so every creation of this activity, recreation included,
        // sends the stored barcode again.
        submit();
    }

    @Override
    public void onBackPressed() {
        // Resets the shared scan state to the values app_controller starts with before returning
        // to MainActivity.
        app_controller.getInstance().barcode = null;
        app_controller.getInstance().isScan = false;
        app_controller.getInstance().type = null;
        Intent i = new Intent(scanResultActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    void submit(){
        ProgressDialog PD;
        PD = new ProgressDialog(scanResultActivity.this);
        PD.setMessage("Saving Status, Please Wait...");
        // Non-cancelable, so it stays up until one of the paths below dismisses it.
        PD.setCancelable(false);
        PD.show();
        StatusUpdateModel statusUpdateModel;
        try {
            // Gson returns null for null input and throws JsonParseException, or its subclass
            // JsonSyntaxException, for text that is not valid JSON, so both cases end here as
            // null.
            statusUpdateModel =new Gson().fromJson(barcode,StatusUpdateModel.class);
        } catch (JsonParseException e) {
            statusUpdateModel = null;
        }
        if (statusUpdateModel == null) {
            PD.dismiss();
            Toast.makeText( scanResultActivity.this, "Invalid QR Code" , Toast.LENGTH_SHORT).show();
            // super.onBackPressed skips this class's override, so the shared scan state is not
            // cleared and MainActivity is not restarted; the activity simply finishes.
            scanResultActivity.super.onBackPressed();
            return;
        }
        // Only id, CNIC, dosage, name and vaccine are copied into a fresh model, so anything else
        // parsed from the barcode is not sent.
        StatusUpdateModel s = new StatusUpdateModel();
        s.setId(statusUpdateModel.getId());
        s.setcNIC(statusUpdateModel.getcNIC());
        s.setDosage(statusUpdateModel.getDosage());
        s.setName(statusUpdateModel.getName());
        s.setVaccine(statusUpdateModel.getVaccine());
        Log.d("----statusUpdateModel",new Gson().toJson(s));
        Log.d("----statusUpdateModel",barcode);
        server_calls.getInstance().SubmitStatusUpdate(authorization, s,new server_calls.OnResponse() {
            @Override
            public void onSuccess(ResponseModel response) {
                // A null response is reported as failure but leaves this screen open.
                if(response != null ) {
                    PD.dismiss();
                    // When getException is true the server reported an error, and getData holds
                    // its message.
                    if( !response.getException( ) ){
                        // hidePositive is true, so only the Ok button shows and it returns through
                        // super.onBackPressed; -1 loops the animation.
                        app_controller.getInstance( ).PopupDialog( getLayoutInflater( ), "Success", response.getData( ), "-","Ok", "file.json", getResources( ).getColor( R.color.green ) ,-1 ,true, new app_controller.OnPopupResult( ) {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {
                                scanResultActivity.super.onBackPressed();
                            }
                        } );
                    }else {
                        Toast.makeText( scanResultActivity.this,response.getData(), Toast.LENGTH_SHORT ).show();
                        scanResultActivity.super.onBackPressed();
                    }
                }else {
                    PD.dismiss();
                    Toast.makeText( scanResultActivity.this, "Failed" , Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(int errorcode, String Error ) {
                PD.dismiss();
                Toast.makeText( scanResultActivity.this, "Request Failed" , Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ((v instanceof EditText)) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Only a press outside the focused field's visible bounds clears focus; a press
                // inside it keeps the keyboard up.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event is passed on in every case, so the tap still reaches the view that was
        // pressed.
        return super.dispatchTouchEvent(event);
    }
}
