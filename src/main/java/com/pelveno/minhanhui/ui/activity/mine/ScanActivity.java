/*
 * Hosts an embedded barcode scanner and forwards the activity's lifecycle, permission and
 * state-saving calls to a CaptureManager bound to the scanner view. The manager reads its settings
 * from the launching intent and starts decoding as soon as the view is set up. A button switches
 * the torch. The torch listener keeps a flag in step with the real torch, and the button uses that
 * flag to decide whether to switch it on or off.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.BaseActivity;

public class ScanActivity extends BaseActivity {
    /**
     * Changed only by the torch listener, so it follows the scanner view's actual torch state,
     * including the switch-off in onPause.
     */
    private boolean bTorch=false; // true:打开 false:关闭
    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;
    @Override
    protected Object initLayout() {
        return R.layout.activity_scan;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.activity_scan_button_led).setOnClickListener(this);

        barcodeScannerView = findViewById(R.id.activity_scan_dbv);
        // Clears the status line that the scanner view shows over the camera preview.
        barcodeScannerView.setStatusText("");
        capture = new CaptureManager(this, barcodeScannerView );
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Decoding starts here, so a scan result can arrive before the user touches anything.
        capture.decode();

        barcodeScannerView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOff() {
                bTorch = false;
            }

            @Override
            public void onTorchOn() {
                bTorch = true;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.activity_scan_button_led){
            if(bTorch){
                barcodeScannerView.setTorchOff();
            }else{
                barcodeScannerView.setTorchOn();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key event; default handling runs only
        // when it does not consume the event.
        return barcodeScannerView.onKeyDown(keyCode, event)||super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
        // Turns the torch off whenever the screen leaves the foreground, and the listener then
        // resets bTorch to false.
        barcodeScannerView.setTorchOff();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }
}
