/*
 * Hosts an interactive notebook on a SurfaceView, turning touch gestures into pans, zoom changes
 * and taps, and draws it from a background thread. Gesture callbacks change offsets and scale in a
 * shared DrawData, which the notebook receives on each draw and touch. When the surface appears,
 * the surface callbacks restore the saved scale and start a DrawingTh. When it goes away, they
 * save the scale, then stop and join the thread. Two volatile flags tell the thread when to draw:
 * a one-shot redraw request, and a continuous redraw cycle set by touches and pinch scaling.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.IInteractive;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ScaleGestureDetectorCompat;

public class DrawingSurfaceViewV2 extends SurfaceView
{
    /**
     * View-space state shared with the notebook: size, scroll offsets and scale.
     */
    DrawData drawData;
    private Handler handler = new Handler();

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Raw coordinates are relative to the screen, not to this view, and are passed to the
            // notebook as they are.
            float x = e.getRawX();
            float y = e.getRawY();

            if (notebook != null)
                notebook.Touch(x, y, drawData);

            // Returning true from onDown lets the detector go on to report scroll and tap events
            // for this gesture.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event)
        {
            // A double tap resets zoom to 1.
            drawData.SetScale(1);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Panning is ignored while a pinch is active, so two-finger zooms do not also scroll.
            if (scaleGestureDetector.isInProgress())
                return true;

            // Pans along the dominant axis only. Android reports distance as previous minus
            // current position, so dragging right by 10 px gives distanceX -10 and raises the X
            // offset by 10.
            if (Math.abs(distanceX) > Math.abs(distanceY))
                drawData.SetXOffset(drawData.GetXOffset() - distanceX);
            else
                drawData.SetYOffset(drawData.GetYOffset() - distanceY);

            return true;
        }
    };


    ScaleGestureDetector scaleGestureDetector;

    ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener()
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Keeps the thread drawing every frame while the zoom changes.
            thread.setRedrawCycle(true);
            float newVal;
            float oldVal = drawData.GetScale();
            float scaleFactor = detector.getScaleFactor();

            // Scale factors compound: a current scale of 1.5 and a factor of 1.2 give 1.8.
            newVal = oldVal * scaleFactor;

            drawData.SetScale(newVal);

            invalidate();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector)
        {

        }
    };

    GestureDetector gestureDetector;

    public DrawingSurfaceViewV2(Context context)
    {
        super(context);
        init();
    }

    public DrawingSurfaceViewV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DrawingSurfaceViewV2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    IInteractive notebook = null;

    public IInteractive getNotebook()
    {
        return notebook;
    }

    public void setNotebook(IInteractive notebook)
    {
        this.notebook = notebook;
        this.notebook.SetSurfaceView(this);
    }


    void init()
    {
        // Layout editor previews skip all setup, so drawData and the detectors stay null there;
        // onMeasure checks the same flag.
        if (this.isInEditMode())
        {
            return;
        }

        setOnClickListener(null);

        drawData = new DrawData(getContext());

        getHolder().addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                // Reloaded on every surface creation so the zoom saved at the last teardown comes
                // back.
                data = ApplicationData.Load(getContext());
                drawData.SetScale(data.Scale);

                // A new thread is made each time, since a Java thread cannot be restarted after it
                // ends.
                thread = new DrawingTh();
                thread.setRedrawCycle(true);
                thread.setRunning(true);
                thread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                // Loads fresh settings and overwrites only Scale before saving. Save errors are
                // printed and do not stop the shutdown below.
                data = ApplicationData.Load(getContext());
                data.Scale = drawData.GetScale();
                try
                {
                    data.save();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }

                boolean retry = true;
                // Stops the loop, then waits for the thread to end so it no longer locks this
                // surface's canvas after the callback returns. Interrupted joins are retried until
                // the join succeeds.
                thread.setRunning(false);

                while (retry)
                {
                    try
                    {
                        thread.join();
                        retry = false;
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        });


        scaleGestureDetector = new ScaleGestureDetector(getContext(), onScaleGestureListener);
        // Quick scale lets a double-tap-and-drag zoom with one finger.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleGestureDetector, true);

        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    ApplicationData data;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (this.isInEditMode())
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Stores the measured size for the notebook's drawing code before any redraw is requested.
        drawData.Height = View.MeasureSpec.getSize(heightMeasureSpec);
        drawData.Width = View.MeasureSpec.getSize(widthMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        if (thread != null)
            thread.setRedraw(true);

        // Also queues one-shot redraw requests on the main thread at 50, 100, 150, 200, 250 and
        // 300 ms, six in all. Each one checks the thread again because it may not exist yet.
        for (int i = 50; i <= 300; i += 50)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (thread != null)
                        thread.setRedraw(true);
                }
            }, i);
        }
    }


    /**
     * Called by the drawing thread with the locked canvas. lockCanvas can return null when the
     * surface is not available, hence the check.
     */
    public void MyDraw(Canvas canvas)
    {
        if (canvas == null)
            return;

        if (notebook != null)
            notebook.Draw(canvas, drawData);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Both detectors see every event. The scale detector goes first so onScroll can ask
        // whether a pinch is in progress.
        scaleGestureDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Continuous redraw runs from the first finger down until the last finger lifts,
                // covering drags and pinches.
                thread.setRedrawCycle(true);
                break;
            case MotionEvent.ACTION_UP:
                thread.setRedrawCycle(false);
                break;
        }

        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }


    public DrawingTh thread;

    /**
     * Drawing loop that runs until isRunning is cleared, drawing at most about 30 frames per
     * second.
     */
    public class DrawingTh extends Thread
    {
        public DrawingTh()
        {
            setPriority(MAX_PRIORITY);
        }


        long timeBeginning, time;
        /**
         * Starts true so the first loop pass draws once, and is cleared after each drawn frame.
         * These flags are volatile because the UI thread writes them while this thread reads them.
         */
        volatile boolean isRedraw = true;
        volatile boolean isRedrawCycle;

        public void setRedraw(boolean redraw)
        {
            isRedraw = redraw;
        }

        public void setRedrawCycle(boolean redrawCycle)
        {
            isRedrawCycle = redrawCycle;
        }

        /**
         * Frame budget in milliseconds, about 1000 / 30.
         */
        final long FPS_30 = 33;
        volatile boolean isRunning;

        public void setRunning(boolean running)
        {
            this.isRunning = running;
        }

        @Override
        public void run()
        {
            while (isRunning)
            {
                if (isRedraw || isRedrawCycle)
                {
                    timeBeginning = System.currentTimeMillis();


                    Canvas c = null;

                    SurfaceHolder holder = getHolder();
                    try
                    {
                        // The finally block posts any locked canvas even if drawing throws, so the
                        // surface is not left locked.
                        c = holder.lockCanvas(null);
                        synchronized (holder)
                        {
                            MyDraw(c);
                        }
                    }
                    finally
                    {
                        if (c != null)
                        {
                            holder.unlockCanvasAndPost(c);
                        }
                    }

                    // Clears the one-shot request, so only the cycle flag keeps later frames
                    // coming.
                    isRedraw = false;

                    time = System.currentTimeMillis() - timeBeginning;

                    // If a frame took 10 ms the thread sleeps 23 ms; a frame over 33 ms gets no
                    // sleep.
                    long waitTime = FPS_30 - time;
                    if (waitTime > 0) // если ожидаемое время прорисовки кадра больше,чем реальное, то ставим нить в ожидание
                    {
                        try
                        {
                            sleep(waitTime);
                        }
                        catch (Throwable ignored)
                        {
                        }
                    }
                }
                else
                {
                    try
                    {
                        // With nothing to draw, the thread checks the flags again every 33 ms.
                        sleep(FPS_30);
                    }
                    catch (Throwable ignored)
                    {
                    }
                }
            }
        }
    }
}
