/*
 * Turns a bitmap into a new square ARGB_8888 bitmap whose inscribed circle shows the centred
 * square of the source, leaving the area outside the circle transparent. The source is read
 * through a shader, and the result is a separate bitmap. A null source gives null.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Crops a bitmap to a circle (the centre square of it), e.g. an avatar for a notification.
 */
public class CropCircleTransformation {

    public static Bitmap transform(Context context, Bitmap source) {
        if (source == null) return null;
        // The side of the result is the shorter source side, so a 300x200 source gives a 200x200
        // result.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // This shifts the shader so that the centred square lands at the origin. For a 300x200
        // source it shifts by (-50, 0), so columns 50 to 249 are drawn.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        // The circle touches all four edges of the square. Anti-aliasing smooths its rim, and
        // everything outside the circle stays transparent.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
}
