/*
 * Shows a QR code and the amount for a UPI QR payment, then hands a result back to the activity
 * that started it. onCreate reads the "AMOUNT" extra from the launching intent and the QR text
 * from the shared Globals.upiResponseQr response, renders that text through getQRCodeAsBitmap, and
 * wires the home button. Back presses are swallowed, so the home button is the way out shown here:
 * it calls close, which packs type, amount, message and status into a result intent and finishes.
 * Globals.upiResponseQr must be filled before this screen starts, or no QR is drawn and the result
 * carries an empty message.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selbetix.fingpay.data.UPICollectQrPayResponseData;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.Utils;

public class UpiQrScreen extends Activity{

    private ImageView qrIv;
    private TextView amountTv;
    private Button homeBtn;
    private String amount;
    private Context context;

    /**
     * Requested side length in pixels for the encoder; the pixel loop uses the matrix's own width
     * and height instead, so nothing breaks if the encoder returns a different size.
     */
    int qrSize = 650;

    /**
     * Returns null for null input or when encode rejects its arguments with
     * IllegalArgumentException; a WriterException is not caught here and reaches the caller, which
     * in onCreate prints it and leaves the image empty.
     */
    public Bitmap getQRCodeAsBitmap(String qrCodeData) throws WriterException {
        if(qrCodeData == null)
            return null;

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bm = null;
        try{
            bm = writer.encode(qrCodeData, BarcodeFormat.QR_CODE, qrSize, qrSize, null);
        }
        catch(IllegalArgumentException e){
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Row-major index: with width 650, the module at x = 5, y = 2 lands at 2 * 650 + 5 =
            // 1305.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Light modules are left transparent rather than white, so whatever lies behind
                // the ImageView shows through them.
                pixels[offset + x] = bm.get(x, y) ? Color.BLACK : Color.TRANSPARENT;
            }
        }
        // ARGB_8888 keeps an alpha channel, which the transparent pixels need.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Empty on purpose, so the screen cannot be left by the back key without close setting a
     * result.
     */
    @Override
    public void onBackPressed(){
    }

    private void close(){
        // Sent as the TRANS_TYPE extra on every result from this screen.
        int transType = 9;
        double txnAmount = 0;
        // An empty or missing amount leaves 0; a non-numeric one makes Double.valueOf throw
        // NumberFormatException.
        if(Utils.isValidString(amount))
            txnAmount = Double.valueOf(amount);
        String message = "";
        boolean status = false;
        if(Globals.upiResponseQr != null){
            status = Globals.upiResponseQr.isStatus();
            message = Globals.upiResponseQr.getMessage();
        }
        Intent data = new Intent();
        data.putExtra("TRANS_TYPE", transType);
        data.putExtra("TRANS_AMOUNT", txnAmount);
        data.putExtra("MESSAGE", message);
        data.putExtra("TRANS_STATUS", status);
        // The result code follows only whether a message exists; TRANS_STATUS is sent separately,
        // so RESULT_OK can carry a false status.
        if(Utils.isValidString(message))
            setResult(Activity.RESULT_OK, data);
        else
            setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    private void goHome(){

        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_qr_screen);
        context = this;
        qrIv = (ImageView) findViewById(R.id.iv_qr);
        amountTv = (TextView) findViewById(R.id.tv_amount);
        homeBtn = (Button) findViewById(R.id.btn_home);
        Intent prevIntent = getIntent();
        if(prevIntent != null){
            amount = prevIntent.getStringExtra("AMOUNT");
            if(Utils.isValidString(amount)){
                amountTv.setText(getString(R.string.amount) + " : " +
                        Utils.getFormattedPrice(Double.valueOf(amount)));
            }
        }
        // Each level is null-checked; if any is missing, the ImageView keeps what the layout gives
        // it.
        if(Globals.upiResponseQr != null){
            UPICollectQrPayResponseData data = Globals.upiResponseQr.getData();
            if(data != null){
                String qrString = data.getQrString();
                if(Utils.isValidString(qrString)){
                    try {
                        Bitmap bmp = getQRCodeAsBitmap(qrString);
                        if(bmp != null){
                            qrIv.setImageBitmap(bmp);
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });
    }
}
