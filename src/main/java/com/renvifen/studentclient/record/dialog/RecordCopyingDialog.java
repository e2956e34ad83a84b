/*
 * Copies the record files picked in a shared selection map to the chosen USB disk, showing a
 * progress bar and a button that reads cancel and then confirm. initViews reads the map and the
 * disk from static fields of RecordDialogManager, which must be filled before this screen starts.
 * It then calls copyToDisk, which starts a worker thread running doCopy and a main-thread runnable
 * that polls once a second. The two share three flags: the button sets isStop to halt the copy
 * between files and between 64 KB chunks, and the worker sets isCopyFailed and isCopyComplete,
 * which the poller turns into button text and bar visibility.
 */
package com.renvifen.studentclient.record.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.FileUtils;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.UsbDiskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordCopyingDialog extends ActivityBase implements View.OnClickListener,Runnable{
	private ProgressBar copy_progress_bar;
	private Button copy_cancel_bt;
	private Map<Integer, RecordFileInfo> map;
	private UsbDiskInfo usbDiskInfo;
	/**
	 * Picks the destination folder in doCopy and comes from the launching intent's RecordType
	 * extra.
	 */
	private int mRecordType = 0;
	private boolean isStop = true;
	/**
	 * Created with the activity, so it posts to the main thread's looper, where the polling
	 * runnable may safely touch views.
	 */
	private Handler handler = new Handler();
	private List<RecordFileInfo> mlist = new ArrayList<RecordFileInfo>();
	/**
	 * Only the worker thread sets this, and only when the copy ran to the end without a stop or a
	 * failure. The polling runnable reads it.
	 */
	private boolean isCopyComplete = false;
	/**
	 * Set by the worker thread when no disk was set or a file could not be copied.
	 */
	private volatile boolean isCopyFailed = false;
	@Override
	public int getContentLayoutId() {
		return R.layout.record_copy_ll;
	}

	@Override
	public void initViews() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		
		copy_progress_bar = (ProgressBar) findViewById(R.id.copy_progress_bar);
		copy_cancel_bt = (Button) findViewById(R.id.copy_cancel_bt);
		copy_cancel_bt.setOnClickListener(this);
		try
		{
			// If the extras or the key are missing, the type stays 0, which selects the
			// renvifen_recordfiles folder.
			this.mRecordType = getIntent().getExtras().getInt("RecordType");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Both values come from static fields that RecordMountedDiskDialog sets right before it
		// opens this screen.
		map = RecordDialogManager.map;
		setUsbDiskInfo(RecordDialogManager.info);
		
		// The copy starts as soon as the views exist; there is no separate start step.
		copyToDisk();
	}


	public UsbDiskInfo getUsbDiskInfo() {
		return usbDiskInfo;
	}

	public void setUsbDiskInfo(UsbDiskInfo usbDiskInfo) {
		this.usbDiskInfo = usbDiskInfo;
	}

	public Map<Integer, RecordFileInfo> getMap() {
		return map;
	}

	/**
	 * Replaces the selection and the record type that doCopy reads, so they take effect only for a
	 * copy started after this call.
	 */
	public void setMap(Map<Integer, RecordFileInfo> map,int recordType) {
		this.map = map;
		this.mRecordType = recordType;
	}

	/**
	 * Stores the state in the button tag, "1" for done and "0" for in progress, and shows confirm
	 * or cancel text to match; the poller calls it on every tick.
	 */
	public void setButtonTip(Button button,boolean isComplete)
	{
		if(isComplete)
		{
			button.setTag("1");
			String ok = getString(com.renvifen.sdk.R.string.copy_confirm);
			button.setText(ok);
		}
		else
		{
			button.setTag("0");
			String cancel = getString(R.string.cancel);
			button.setText(cancel);
		}
	}
	
	/**
	 * The bar starts hidden and the first poll shows it. isStop must be cleared before the thread
	 * starts, or doCopy would leave its loop at the first file and copy nothing.
	 */
	public void copyToDisk()
	{
		copy_progress_bar.setVisibility(View.INVISIBLE);
		isStop = false;
		handler.post(runnable);
		new Thread(this).start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copy_cancel_bt:
			handler.removeCallbacks(this);
			
			Object object = v.getTag();
			if(object!=null)
			{
				String isComplete = (String)object;
				if("1".equals(isComplete))
				{
					setButtonTip(copy_cancel_bt,false);
				}
				else
				{
					setButtonTip(copy_cancel_bt,false);
				}
			}
			else
			{
				setButtonTip(copy_cancel_bt,false);
			}
			
			// The worker sees this at its next check, between files or 64 KB chunks, and copyFile
			// then deletes the half-written file; the thread may still run briefly after finish.
			isStop = true;
			copy_progress_bar.setVisibility(View.INVISIBLE);
			finish();
			break;
		default:

			break;

		}
	}


	@Override
	public void run() {

		// Runs on the worker thread. Completion is flagged only when the copy was not stopped
		// and nothing failed.
		doCopy();
		// Example: one failed file out of three leaves isCopyComplete false even though the other
		// two were copied; a cancel leaves isStop true, so neither flag is set.
		if(!isStop && !isCopyFailed)
		{
			isCopyComplete = true;
		}
	}
	
	// Polls the copy state once a second and updates the button and progress bar
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			
			// The button shows confirm only once the copy is complete; after a failure it keeps
			// the cancel text.
			setButtonTip(copy_cancel_bt, isCopyComplete);
			if(isCopyComplete)
			{
				copy_progress_bar.setVisibility(View.INVISIBLE);
				isStop = true;
				handler.removeCallbacks(this);
			}
			else if(isCopyFailed)
			{
				copy_progress_bar.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(this);
			}
			else
			{
				copy_progress_bar.setVisibility(View.VISIBLE);
				// Keeps polling every 1000 ms until the worker sets one of the two flags.
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	public void doCopy()
	{

		// getCopyFileInfos returns an empty list, not null, when map is null; an empty selection
		// copies nothing, and run then reports completion.
		mlist = getCopyFileInfos();
		if(mlist == null || usbDiskInfo == null)
		{
			isCopyFailed = true;
			return;
		}
		String rootPath = usbDiskInfo.getRootPath();
		String copyPath = rootPath + File.separator;
		
		// Type 0 uses the fixed folder renvifen_recordfiles. Any other type uses "recaudio_" plus
		// today's date in yyyy-MM-dd form, so each day gets its own folder.
		if(mRecordType==0)
		{
			copyPath = copyPath + "renvifen_recordfiles";
		}
		else
		{
			copyPath = copyPath + "recaudio_" + HelperUtils.getDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
		}
		
		if(!FileUtils.isExistDir(copyPath))
		{
			File f = new File(copyPath);
			f.mkdirs();
		}
		
		// A file that fails sets isCopyFailed but the loop goes on with the rest; only isStop ends
		// it early.
		for(RecordFileInfo info:mlist)
		{
			String filePath = info.getFilePath();
			if(isStop)
			{
				break;
			}
			copyToDirectory(filePath, copyPath);
		}
	}
	
	/**
	 * Takes the destination first, then the source. It returns false only when an exception is
	 * thrown, such as a missing source or an unwritable target; a stopped copy deletes its partial
	 * file and returns true, so a cancel is not counted as a failure.
	 */
	boolean copyFile(String dstfile, String srcfile)
    {
		try {  
            int byteread = 0; // 读取的字节数  
            File fdst = new File(dstfile);
            if(!fdst.getParentFile().exists())
            {
            	fdst.getParentFile().mkdirs();
            }

            InputStream instream = new FileInputStream(srcfile);  
            FileOutputStream fs = new FileOutputStream(dstfile); 
            byte[] buffer = new byte[65536];  
            while ((byteread = instream.read(buffer)) != -1) {  
            	if(isStop)
            	{
            		break;
            	}
            	fs.write(buffer, 0, byteread);  
            }  
            
            instream.close();  
            fs.close();  
            
            // A cancelled copy leaves no partial file behind
            if(isStop)
            {
            	fdst.delete();
            }
            return true;
		} 
		catch (Exception e) 
		{  
    		e.printStackTrace();
        }
	    return false;
    }
	
	/**
	 * Deletes any entry in destDir whose name exactly matches the source file name, so the new
	 * copy replaces it; when destDir cannot be listed, listFiles gives null and this step is
	 * skipped.
	 */
	public void copyToDirectory(String sourcePath,String destDir)
	{
		File sourceFile = new File(sourcePath);
		String sourceFileName = sourceFile.getName();
		File destDirFile = new File(destDir);
		File[] files = destDirFile.listFiles();
		if(files != null)
		{
			for(File file:files)
			{
				String name = file.getName();
				if(name.equals(sourceFileName))
				{
					file.delete();
				}
			}
		}
		
		// For example, destDir "/mnt/usb/renvifen_recordfiles" and source "a.mp4" give
		// "/mnt/usb/renvifen_recordfiles/a.mp4".
		String dstpath = destDir + File.separator + sourceFileName;
		if(!copyFile(dstpath,sourcePath))
		{
			isCopyFailed = true;
		}
	}
	
	/**
	 * Runtime.exec splits the string on whitespace; the calling thread blocks until the process
	 * exits, and any error is only printed.
	 */
	public void executeShellCmd(String cmd)
	{
		
		try
		{
			Runtime runtime =Runtime.getRuntime();   
			Process process = runtime.exec(cmd);
			process.waitFor();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies in 1 KB chunks with no isStop check and no return value; errors are only printed.
	 */
	public void copyFileToFile(File sourceFile,File destFile)
	{
		try
		{
			FileInputStream in = new FileInputStream(sourceFile);
			FileOutputStream ou = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int len;
			while((len = in.read(buffer))!=-1){   
				ou.write(buffer, 0, len);
			}   
			in.close();
			ou.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}  
	
	/**
	 * Collects the map's values in its iteration order, which for a HashMap does not follow the
	 * keys; the keys are dropped.
	 */
	public List<RecordFileInfo> getCopyFileInfos()
	{
		List<RecordFileInfo> mlist = new ArrayList<RecordFileInfo>();
		if(map != null )
		{
			Iterator<Map.Entry<Integer, RecordFileInfo>> iterator = map.entrySet().iterator();
			while(iterator.hasNext())
			{
				Map.Entry<Integer, RecordFileInfo> entry = iterator.next();
				RecordFileInfo info = entry.getValue();
				mlist.add(info);
			}
			return mlist;
		}
		return mlist;
	}
	

	@Override
	public boolean handleMessage(Message msg) {			
		return false;
	}

	
	@Override
	public void initListeners() {
		
		
	}
	
	@Override
	public void initData() {

	
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
	}


	/**
	 * Removing the polling runnable keeps it from rescheduling itself and touching views after the
	 * screen closes.
	 */
	@Override
	public void finish() {
		
		super.finish();


		AppActivityMannager.getInstance().removeActivity(this);	
		HelperUtils.switchPresentType(this);
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * The back key is consumed, so the button is the only way to leave the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	
		if(keyCode==event.KEYCODE_BACK)
		{
			return true;
		}
		return  super.onKeyDown(keyCode, event);
	}
}
