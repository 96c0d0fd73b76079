/*
 * Stand-in for the glcamera fork's GLCameraView (com.ralrinor.glcamera, a camera device: not served
 * by any registry here). It opens no camera and records nothing: it shows a black preview labelled
 * with its state (camera side, beauty, recording), runs queued events in order on its own thread as
 * the GL thread would, and when a recording stops it creates the output MP4 file (empty) and hands
 * it to the record-finished listener on that thread.
 */
package com.ralrinor.glcamera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLCameraView extends View {
    public interface RecordFinishedListener {
        void onRecordFinished(File file);
    }

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLCameraView");
        thread.setDaemon(true);
        return thread;
    });

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File mOutputFile;
    private RecordFinishedListener mListener;
    private volatile boolean mRecording;
    private boolean mBackCamera;
    private boolean mBeauty = true;
    private float mBeautyLevel = 0.5f;

    public GLCameraView(Context context) {
        this(context, null);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setOuputMP4File(File file) {
        mOutputFile = file;
    }

    public void setRecordFinishedListener(RecordFinishedListener listener) {
        mListener = listener;
    }

    public void enableBeauty(boolean enable) {
        mBeauty = enable;
        postInvalidate();
    }

    public void setBeautyLevel(float level) {
        mBeautyLevel = level;
        postInvalidate();
    }

    public void switchCamera() {
        mBackCamera = !mBackCamera;
        postInvalidate();
    }

    public void queueEvent(Runnable event) {
        GL_THREAD.execute(event);
    }

    /** Starts or stops recording; stopping writes the output file and reports it. */
    public void changeRecordingState(boolean recording) {
        if (recording == mRecording) return;
        mRecording = recording;
        postInvalidate();
        if (recording || mOutputFile == null) return;
        try {
            File dir = mOutputFile.getParentFile();
            if (dir != null) dir.mkdirs();
            mOutputFile.createNewFile();
        } catch (IOException e) {
            Log.e("GLCameraView", "cannot create " + mOutputFile, e);
            return;
        }
        if (mListener != null) mListener.onRecordFinished(mOutputFile);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String state = (mBackCamera ? "back" : "front") + " camera, beauty "
                + (mBeauty ? "on " + mBeautyLevel : "off") + (mRecording ? ", REC" : "");
        canvas.drawText(state, 16, getHeight() / 2f, mPaint);
    }
}
