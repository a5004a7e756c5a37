package com.example.lovezelo.meanwell.Tools;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

/**
 * Base of the app's screens: the shared preferences, the press feedback, a progress dialog, the
 * screen size in inches and the runtime permission request.
 */
public class baseActivity extends AppCompatActivity {
    public SharedPreferences settings;
    public ProgressDialog progressBar;
    public double screenInches;

    int downtspi = 0;
    // Dims the touched view while pressed and restores it on release or after a few move events
    public View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                downtspi = 0;
                view.setAlpha(0.5F);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                downtspi = 0;
                view.setAlpha(1.0F);
            }else{
                downtspi++;
                if(downtspi > 5){
                    view.setAlpha(1.0F);
                }
            }
            return false;
        }
    };

    private static final int PERMISSION_REQUEST = 1;
    private PermissionCallback permissionCallback;
    private String permissionDes;

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("ProjectName", MODE_PRIVATE);
        progressBar = new ProgressDialog(this);

        //獲得螢幕尺寸
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double displayWidth = point.x / displayMetrics.xdpi;//英吋
        double displayHeight = point.y / displayMetrics.ydpi;
        screenInches = Math.sqrt(Math.pow(displayWidth, 2) + Math.pow(displayHeight, 2));
        if (screenInches > 50) {
            screenInches = screenInches / 10;
        }
    }

    /**
     * Pads str with zeros to strLength characters: on the right when isRight, else on the left.
     */
    public static String addZeroForNum(String str, int strLength, boolean isRight) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < strLength) {
            if (isRight) {
                sb.append("0");
            } else {
                sb.insert(0, "0");
            }
        }
        return sb.toString();
    }

    /**
     * The number of decimals of a resolution such as 1, 0.1 or 0.01.
     */
    public static int getDec(double value) {
        return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }

    /**
     * Runs callback.hasPermission() once every permission is granted, asking for the missing ones
     * first; a refusal shows permissionDes and calls noPermission().
     */
    public void performCodeWithPermission(String permissionDes, PermissionCallback callback, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                this.permissionDes = permissionDes;
                permissionCallback = callback;
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
                return;
            }
        }
        callback.hasPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, permissionDes, Toast.LENGTH_SHORT).show();
                callback.noPermission();
                return;
            }
        }
        callback.hasPermission();
    }
}
