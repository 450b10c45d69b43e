package com.galdarix.teapotParty.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scanner PotMainFragment starts to read a device's QR code; its result goes back through
 * IntentIntegrator.
 */
public class QRCodeCaptureActivity extends CaptureActivity {
}
