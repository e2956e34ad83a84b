/*
 * Dialog-style activity that shows a live camera preview, captures a still image, lets the user
 * review it, and passes the confirmed image to other screens over the UI event bus. initData
 * switches the views to preview mode and registers a surface callback. When the surface is sized,
 * that callback opens the camera, picks the picture size closest to the screen, and starts preview
 * and autofocus. The shutter calls takePicture, and its callback decodes the JPEG, shows it,
 * switches to review mode and clears isTakeShooting. Close either returns from review to preview
 * or finishes from preview, while OK posts the displayed image in a DrawTypeEvent and finishes;
 * mCamera is shared by the surface callback, the shutter and onDestroy.
 */
package com.valdetra.studentclient.vote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvifen.dialog.RenvifenDialogActivityBase;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.DisplayUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UITakeShootActivity extends RenvifenDialogActivityBase implements View.OnClickListener{
	private SurfaceView mPreSurfaceView;
	private ImageView mCloseIv;
	private ImageView mTakeShootIv;
	private ImageView mOKIv;
	private ImageView mDisplayIv;
	private Camera mCamera;
	private Bitmap mBitmap;
    /**
     * True while the live preview is showing and false after a successful capture; the close
     * branch of onClick reads it to choose between going back to preview and finishing.
     */
    private boolean isTakeShooting=true;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    @Override
    public void finish() {
    	super.finish();
    }
    public boolean isTakeShooting() {
		return isTakeShooting;
	}
	public void setTakeShooting(boolean isTakeShooting) {
		this.isTakeShooting = isTakeShooting;
	}
    @Override
    public int getContentLayoutId() {
    	return R.layout.camera_preview_layout;
    }
    @Override
    public void initViews() {
    	// The five view fields set here are used by every later method, so initViews must run
    	// before initListeners and initData.
    	this.mPreSurfaceView=(SurfaceView)findViewById(R.id.preview_sf);
    	this.mCloseIv=(ImageView)findViewById(R.id.close_iv);
    	this.mTakeShootIv=(ImageView)findViewById(R.id.shoot_iv);
    	this.mOKIv=(ImageView)findViewById(R.id.ok_iv);
    	this.mDisplayIv=(ImageView)findViewById(R.id.display_iv);
    }
    @Override
    public void initListeners() {
    	this.mCloseIv.setOnClickListener(this);
    	this.mTakeShootIv.setOnClickListener(this);
    	this.mOKIv.setOnClickListener(this);
    }
    @Override
    public void initData() {
    	// The preview layout is applied before the surface callback is registered, so the surface
    	// view is visible and can be sized, which is what eventually opens the camera.
    	initPreviewUI();
    	openCameraPreView();
    }
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.close_iv:
			// In review mode close throws away the shot and returns to the live preview; in
			// preview mode it closes the activity.
			if(!isTakeShooting()){
				initPreviewUI();
				setTakeShooting(true);
			}else{
				finish();
			}
			break;
			
		case R.id.shoot_iv:
			takeShoot();
			break;
			
		case R.id.ok_iv:
			// The drawing cache is enabled only long enough to grab what the image view renders,
			// so the posted bitmap is the image at its displayed size rather than the decoded
			// photo itself.
			mDisplayIv.setDrawingCacheEnabled(true);
			mBitmap = mDisplayIv.getDrawingCache();
			mBitmap=Bitmap.createBitmap(mBitmap);
			mDisplayIv.setDrawingCacheEnabled(false);
			
			// The event carries the image and marks the camera as its source; it is posted first,
			// and finishing is then delayed by 300 ms.
			DrawTypeEvent mDrawTypeEvent=new DrawTypeEvent();
			mDrawTypeEvent.setmBitmap(mBitmap);
			mDrawTypeEvent.setmDataSourceType(DataSourceType.camera);
			BusProvider.getUIInstance().post(mDrawTypeEvent);
			SystemClock.sleep(300);
			finish();
			break;

		default:
			break;
		}
    }
    
    /**
     * Preview mode shows the surface and the shutter and hides the captured image and the OK
     * button; close stays visible in both modes.
     */
    public void initPreviewUI(){
    	this.mPreSurfaceView.setVisibility(View.VISIBLE);
    	this.mCloseIv.setVisibility(View.VISIBLE);
    	this.mOKIv.setVisibility(View.GONE);
    	this.mTakeShootIv.setVisibility(View.VISIBLE);
    	this.mDisplayIv.setVisibility(View.GONE);
    }
    /**
     * Review mode is the mirror of preview mode: the surface and shutter hide, and the captured
     * image and OK button show.
     */
    public void initTakeShootCompleteUI(){
    	this.mPreSurfaceView.setVisibility(View.GONE);
    	this.mCloseIv.setVisibility(View.VISIBLE);
    	this.mOKIv.setVisibility(View.VISIBLE);
    	this.mTakeShootIv.setVisibility(View.GONE);
    	this.mDisplayIv.setVisibility(View.VISIBLE);
    }
    
    /**
     * A null bitmap, such as a JPEG that failed to decode, leaves the image view showing its
     * previous content.
     */
    public void setDisplayBitmap(Bitmap mBitmap){
    	if(mBitmap!=null){
    		mDisplayIv.setImageBitmap(mBitmap);
    	}
    }
    
    /**
     * Returns the result of Camera.open(), or null if opening throws, so every caller must handle
     * a null camera.
     */
    public Camera isCameraAvailiable(){
        Camera camera = null;
          try {
           camera = Camera.open();
          }
          catch (Exception e){
          }
          return camera;
    }
    
    public void openCameraPreView(){
    	// The camera is opened lazily on the first surfaceChanged and released in
    	// surfaceDestroyed, which ties it to the surface's lifetime rather than to this call.
    	SurfaceHolder mSurfaceHolder=mPreSurfaceView.getHolder();
    	if(mSurfaceHolder!=null){
    		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					
					 // Preview is stopped before release, and the field is then cleared so a later
					 // surfaceChanged opens the camera again.
					 if (mCamera != null) {
						 try{
							 mCamera.stopPreview();
							 mCamera.release();
						 }catch (Exception e) {
						}
						 mCamera = null;
					}
				}
				
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					
				}
				
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					try {
						 // The camera is opened only when none is held, so repeated size changes
						 // reuse the same instance.
						 if (mCamera == null) {
							 mCamera = isCameraAvailiable();
						 }
						// With a null camera the size list is null, getFitSize returns null, and
						// the parameter step is skipped.
						List<Camera.Size> mList=getSupportedPictureSizes(mCamera);
						Camera.Size mSize=getFitSize(mList);
						if(mSize!=null){
							if(mCamera!=null){
								mCamera.getParameters().setPreviewSize(mSize.width, mSize.height);
								mCamera.getParameters().setPictureSize(mSize.width, mSize.height);
								mCamera.getParameters().setJpegQuality(100);
							}
						}
						if (mCamera != null) {
							mCamera.setPreviewDisplay(holder);
							mCamera.startPreview();
							// Autofocus starts once per surface change, and the callback acts only
							// when focusing succeeds.
							mCamera.autoFocus(new Camera.AutoFocusCallback() {
								
								@Override
								public void onAutoFocus(boolean success, Camera camera) {
									if(success){
										mCamera.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
										mCamera.cancelAutoFocus();
									}
								}
							} );
						}
					} catch (Exception e) {
						// Failures while configuring or starting the preview are only printed,
						// which leaves the screen without a live image.
						e.printStackTrace();
					}
				}
			});
    	}
    }
    
    /**
     * Does nothing when no camera is open; otherwise the result arrives later in
     * TakeShootPictureCallBack, with no shutter or raw callbacks passed.
     */
    public void takeShoot(){
    	if (mCamera != null) {
    		mCamera.takePicture(null, null, new TakeShootPictureCallBack());
    	}
    }
    
    public void lockCamera(){
    	if(mCamera!=null){
    		try {
    			mCamera.lock();
			} catch (Exception e) {
			}
    	}
    }
    
    public void unlocakCamera(){
    	if(mCamera!=null){
    		try {
    			mCamera.unlock();
			} catch (Exception e) {
			}
    	}
    }
    
    public void releaseCamera(){
    	if(mCamera!=null){
    		try {
    			mCamera.release();
			} catch (Exception e) {
			}
    	}
    }
    @Override
    protected void onDestroy() {
    	// Unlock and release act on whatever camera surfaceDestroyed has not already cleared, and
    	// exceptions from either step are swallowed.
    	unlocakCamera();
    	releaseCamera();
    	super.onDestroy();
    }
    
    public List<Camera.Size> getSupportedPictureSizes(Camera mCamera){
    	if(mCamera!=null){
    		List<Camera.Size> mlist=mCamera.getParameters().getSupportedPictureSizes();
    		return mlist;
    	}
    	return null;
    }
    
    /** Picks the picture size whose width and height are closest to the screen's. */
    public Camera.Size getFitSize(List<Camera.Size> mlist){
    	// The distance is the sum of the absolute width and height differences from the screen.
    	// For a screen 1080 wide and 1920 high, a size of 1088 by 1920 scores 8 and one of 720 by
    	// 1280 scores 1000, so the first is chosen. Sizes with equal scores overwrite each other
    	// in the map, so the one later in the list is kept.
    	Camera.Size size=null;
    	if(mlist!=null&&!mlist.isEmpty()){
    		int length=mlist.size();
    		Map<Integer, Camera.Size> mMap=new HashMap<Integer, Camera.Size>();
    		for (int i = 0; i < length; i++) {
    			Camera.Size mSize=mlist.get(i);
				int picHeight=mSize.height;
				int picWidth=mSize.width;
				int screenHeight=DisplayUtils.getScreenHeight(getContext());
				int screenWidth=DisplayUtils.getScreenWidth(getContext());
				int total=Math.abs(screenHeight-picHeight)+Math.abs(screenWidth-picWidth);
				mMap.put(total, mSize);
			}
    		Set<Integer> mSet=mMap.keySet();
    		Integer[] interArr=new Integer[mSet.size()];
    		mSet.toArray(interArr);
    		// An ascending sort puts the smallest distance at index 0, and the non-empty check
    		// above guarantees at least one key exists.
    		Arrays.sort(interArr);
    		Integer subStact=interArr[0];
    		size=mMap.get(subStact);
    	}
    	return size;
    }
    
    private class TakeShootPictureCallBack implements Camera.PictureCallback{
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Non-null data is the JPEG from takePicture's third callback. It is decoded into
			// mBitmap, displayed, and the screen switches to review mode; null data keeps preview
			// mode.
			if(data!=null){
                int length=data.length;
                mBitmap = BitmapFactory.decodeByteArray(data, 0, length);
                setDisplayBitmap(mBitmap);
                initTakeShootCompleteUI();
                setTakeShooting(false);
                Toast.makeText(getContext(), "拍照成功", Toast.LENGTH_LONG).show();
			}else{
				setTakeShooting(true);
				Toast.makeText(getContext(), "拍照失败", Toast.LENGTH_LONG).show();
			}
			
		}
    	
    }
}
