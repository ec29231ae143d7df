/*
 * Gives the app a full-screen drawing surface backed by an RGB_565 bitmap of the display size,
 * which is handed to native code at construction and copied onto the surface by draw(). Surface
 * lifecycle events are forwarded to the activity's handler as POST_MESSAGE JNIMessages carrying
 * TM_WM_VALID or TM_WM_INVALID, and the destroy path also calls native code directly. While
 * SKAF.isFirst is set, the constructor loads six loading-animation frames and an optional
 * background image. The first surfaceChanged then clears the flag, starts ImageThread to cycle
 * those frames every 100 ms, and sends ON_CREATE. The thread runs until stopStartImage or
 * surfaceDestroyed joins it.
 */
package com.skt.skaf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;

class SKAF_SurfaceView extends SurfaceView implements SurfaceHolder.Callback{
   
    String              tag                     = SKAF.SKAF_LOG + this.getClass().getName();
    private                         int mNativeContext;  
    private Context                 activity                = null;
    private SurfaceHolder           mSurfaceHolder                          = null;
    private Canvas                  mCanvas                                 = null;
    private Bitmap                  mBitmap                                 = null;
    /**
     * Animation frames, bitmapCnt entries; they are filled only by a constructor that runs while
     * SKAF.isFirst is set.
     */
    private Bitmap[]                loadingBitmap;
    /**
     * Advanced once per animation frame; modulo bitmapCnt it picks the frame, e.g. count 7 gives
     * index 1 (ani_2.png).
     */
    private int                     mCurrentImageCount                      = 0;
    private int                     DisplayHeight                           =0;
    private int                     DisplayWidth                            =0;
    /**
     * True only if every frame decoded; it gates both starting and joining ImageThread.
     */
    private boolean                 hasLoadingBitmap;
    private boolean                 hasBackImg;
    private Bitmap                  backImg;
    final private int               bitmapCnt                               = 6;
    private ImageThread thread;

    private native void native_GRP_destroyed();
    private native void initSKAF_SurfaceView(int w, int h, Bitmap bmp);

    public SKAF_SurfaceView(Context context, int w, int h) {

        super(context);
        activity = context;   
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        DisplayHeight=h;
        DisplayWidth=w;       
        // Starts true and is cleared by any frame that fails to load, so the thread can only start
        // with a complete set.
        hasLoadingBitmap     = true;
        loadingBitmap        = new Bitmap[bitmapCnt];
        if(SKAF.isFirst){
            File dir = new File("/system/skt/skaf/shared/loading");
            String load;
            if (dir != null) {
                // The system-partition directory is used when present; otherwise the frames are
                // read from the /data copy.
                if (dir.isDirectory()){             
                    load = "/system/skt/skaf/shared/loading";
                } else {
                    load = "/data/skt/skaf/shared/loading";
                }
            } 
            else {
                load = "/data/skt/skaf/shared/loading";
            }
            for (int i = 0; i < bitmapCnt; i++){                
                // Files are ani_1.png through ani_6.png because the index is shifted by one.
                loadingBitmap[i] = openBitmapFromFile(context, load+"/ani_" + (i+1) + ".png");
                if (loadingBitmap[i] == null){
                    hasLoadingBitmap = false;                    
                    Log.i(tag,"hasLoadingBitmap " + hasLoadingBitmap);
                }
            }
            backImg = openBitmapFromFile(context, "data/data/com.skt.skaf."+SKAF.APPNAME+"/BackImage.png");
            // The background is optional; hasBackImg records whether it decoded, and the thread
            // skips it when false.
            if(backImg == null) {
                hasBackImg = false;
            }else{
                hasBackImg = true;
            }
        }
        // The bitmap passed to native init here is the same one draw() blits, so both sides work
        // on one frame buffer.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);      
        initSKAF_SurfaceView(w, h, mBitmap);         
    }
    
    /**
     * After the default view drawing, mBitmap is drawn at the origin unscaled.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        } else {
            Log.e(tag,"draw : mBitmap == null");
        }
    }

    /**
     * Pushes the current contents of mBitmap to the screen. The finally block unlocks and posts
     * even if draw throws, so the surface is not left locked.
     */
    public void UpdateDrawWindow() {        
         try {
             // lockCanvas returns null while no surface exists; nothing is drawn then.
             mCanvas = mSurfaceHolder.lockCanvas(null);
             if (mCanvas != null)
                 draw(mCanvas);
         } finally {
             if (mCanvas != null)
                 mSurfaceHolder.unlockCanvasAndPost(mCanvas);
         }
    }
    
    public void surfaceCreated(SurfaceHolder holder) {      
        // Creation is reported to native code through the activity handler as POST_MESSAGE rather
        // than by a direct native call.
        JNIMessage msg_GRP_created                  = new JNIMessage (0,  SKAF.TM_WM_VALID,          0,  0);
        Message    m                                = ((SKAF_Activity)activity).mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg_GRP_created);
        ((SKAF_Activity)activity).mHandler.sendMessage(m);
        
        // 처음 진입 시에, 현재 SurfaceView의 사이즈를 이용해서 indicator 사이즈를 설정해준다.
        if(SKAF.isFirst)
            ((SKAF_Activity)activity).changeIndicatorSize(this.getHeight());
    }
    
    
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        SKAF_Activity act=((SKAF_Activity)activity);
        
        if(act.getIndicatorShowState()) {       //IndicatorView가 보이고 있는 경우
            // The expected surface height is the display height minus the indicator; any shortfall
            // in h is treated as a system bar or keypad. Example: 800 - 38 = 762, and with h = 500
            // the shortfall is 262, which is over 100, so the keypad is reported shown with 262.
            int surfaceHeight = DisplayHeight-act.getIndicatorHeight();
            int systemBarHeight = surfaceHeight-h;
            if(SKAF.G_DISPLAY_TYPE == 0){            //세로 방향
                // Skipped when the screen is off, when the width and height appear swapped against
                // the display, or when the surface is taller than expected.
                if(!SKAF.G_isScreenOff && (DisplayWidth!=h) && (DisplayHeight!=w) && systemBarHeight >= 0) {
                    if(systemBarHeight > 100) {   //SystemBar가 보일때
                        if(!act.IsSearchButtonPressed())
                            act.setKeypadShowState(true,systemBarHeight);
                    }
                    else {                              // SystemBar가 보이지 않을때
                        if(act.getKeypadShowState())
                            act.setKeypadShowState(false, systemBarHeight);
                    }
                }
            }
        }
        
        WindowManager win = ((Activity)activity).getWindowManager();
        try {
            mCanvas = mSurfaceHolder.lockCanvas(null);
            if(mCanvas != null){
                // The bitmap is drawn only when the current orientation matches G_DISPLAY_TYPE;
                // otherwise the new w by h area is filled black.
                if(SKAF.G_DISPLAY_TYPE==win.getDefaultDisplay().getOrientation())
                    draw(mCanvas);
                else {
                    Paint pt = new Paint();
                    pt.setColor(Color.BLACK);
                    mCanvas.drawRect(0, 0, w, h, pt);                   
                }
            }
        } finally {
            if (mCanvas != null)
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
        }
        
        if(SKAF.isFirst)
        {
            // Cleared here so the loading thread and ON_CREATE are issued only once, on the first
            // surfaceChanged.
            SKAF.isFirst = false;
            
            // The animation starts only if no thread exists and all frames loaded, but ON_CREATE
            // is sent either way.
            if(thread == null){
                if(hasLoadingBitmap){
                    thread = new ImageThread(mSurfaceHolder);
                    thread.start();
                }
            }
            ((SKAF_Activity)activity).mHandler.sendEmptyMessage(SKAF_Handler.ON_CREATE);
        }
        
    }
    
    /**
     * Joining the animation thread here means it stops locking canvases on the surface before this
     * callback returns.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        JNIMessage msg_GRP_destroyed                = new JNIMessage (0,  SKAF.TM_WM_INVALID,          0,  0);
        Message    m                                = ((SKAF_Activity)activity).mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg_GRP_destroyed);
        ((SKAF_Activity)activity).mHandler.sendMessage(m);
        native_GRP_destroyed();
        if(thread != null && thread.isAlive()){
            if(hasLoadingBitmap){
                thread.requestExitAndWait();
                thread = null;
            }
        }    
    }

    public void setup(SurfaceHolder holder) {
    }
    
    /**
     * Works like UpdateDrawWindow but logs and swallows exceptions; the early return on a null
     * canvas still passes through finally.
     */
    private void updateWindow() {
        try {
            mCanvas = mSurfaceHolder.lockCanvas(null);
            if(mCanvas == null){
                Log.i(tag,"updateWindow try draw fail mCanvas == null");
                return;
            }
            draw(mCanvas);
        } catch (Exception e) {
            Log.i(tag,"updateWindow try draw fail");
        }
        finally {
            if (mCanvas != null)
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }  
    
    /**
     * Returns null when the path is not a regular file or cannot be decoded.
     */
    private Bitmap openBitmapFromFile(Context context, String name){
        File file = new File(name);
        Bitmap image = null;
        if(file.isFile())
        {
            image = BitmapFactory.decodeFile(name, null);
        }
        return image;
    }
    
    /**
     * Lets the activity end the loading animation; the caller blocks until the thread's current
     * iteration ends.
     */
    public void stopStartImage(){
        if(thread != null && thread.isAlive()){
            if(hasLoadingBitmap){
                thread.requestExitAndWait();
                thread = null;
            }
        }else{
            Log.i(tag,"LoadingBitMap is null, Thread is null or not alive:");  
        }
    }

    class ImageThread extends Thread{
        /**
         * Once set, the loop finishes its current frame and sleep, then exits.
         */
        private boolean done;
        ImageThread(SurfaceHolder surfaceHolder){
            done = false;
        }
        
        public void run(){  
            Canvas  sub_canvas = null;
            int x;
            int y;
            Bitmap loading;
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(150);          
            // Size is read once when the thread starts; frames are centred with it, e.g. width 480
            // and frame width 100 gives x = 190.
            int dw = SKAF_SurfaceView.this.getWidth();
            int dh = SKAF_SurfaceView.this.getHeight(); 
            while(!done){
                try {
                    if(mSurfaceHolder!=null)
                        sub_canvas = mSurfaceHolder.lockCanvas();
                    else
                        sub_canvas = null;

                    // The background is drawn first in each frame, so the loading frame is
                    // composited over it at alpha 150.
                    if (hasBackImg && backImg != null){
                        if (sub_canvas != null)
                            sub_canvas.drawBitmap(backImg,(dw - backImg.getWidth())/2, (dh - backImg.getHeight())/2, null);
                    }
                    
                    loading = loadingBitmap[mCurrentImageCount % bitmapCnt];
                    x = (dw - loading.getWidth()) / 2;
                    y = (dh - loading.getHeight()) / 2;
                    
                    if (sub_canvas != null)
                        sub_canvas.drawBitmap(loading, x, y, paint);
                    mCurrentImageCount++;
                } 
                catch (Exception e) {
                    Log.i(tag,"updateWindow try draw fail");
                } 
                finally {
                    if(sub_canvas != null && mSurfaceHolder != null)
                        mSurfaceHolder.unlockCanvasAndPost(sub_canvas);
                }
    
                // A 100 ms pause per frame cycles the six frames in about 0.6 s plus drawing time.
                try {   sleep(100); 
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } 
        /**
         * Sets the exit flag and then waits in join for run to return, which can take up to one
         * frame and its sleep.
         */
        private void requestExitAndWait(){  
            done = true;      
            try { 
                join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        } 
    }
}
