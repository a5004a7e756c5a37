/*
 * Draws a 240×96 picture of four random characters, in scattered colours and heights, with three
 * random lines across them. The last code drawn is remembered for getCode(). Callers share one
 * lazily created instance, so the code to check is the one from the most recent createBitmap() by
 * any caller.
 */
package com.example.lovezelo.meanwell.Tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture code of the forgotten-password screen: each createBitmap() draws a new random code,
 * which getCode() returns.
 */
public class CodeUtils {
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int LENGTH = 4;
    private static final int WIDTH = 240, HEIGHT = 96;

    private static CodeUtils instance;
    private final Random random = new Random();
    /**
     * Empty until the first createBitmap(), so getCode() before that returns "".
     */
    private String code = "";

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // The code is stored before drawing, so getCode() always matches the last bitmap returned.
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            // Channels below 150 keep the text darker than the light grey (0xEE) background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Each character gets a 60-pixel slot (240 / 4), indented by 12: the third character
            // (i = 2) starts at x = 132.
            float x = WIDTH / (float) LENGTH * i + 12;
            // The baseline is 67.2 plus 0–18 (nextInt(19)) minus 9.6, so it lands between 57.6 and
            // 75.6.
            float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 5) - HEIGHT / 10f;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        // A few lines across the code
        paint.setStrokeWidth(3);
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
