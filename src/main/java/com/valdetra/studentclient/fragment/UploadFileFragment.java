/*
 * Lets the user pick images, videos and other files from paged tabs, then uploads the selection to
 * the main teacher through a native TCP file client. onItemClick builds selectFileInfos from the
 * tab views' checked items. Submit either sends a request through task 4104 or, with the master
 * flag or in group mode, calls submitFiles directly; fileSubmitEvent also calls submitFiles when a
 * bus event permits it. submitFiles makes one FileTranslateEntity per file and starts a daemon
 * thread that sends them one at a time, waiting on sendLock until fileTransportListener's end
 * callback clears currentSendfileName. Progress refreshes the transfer dialog through mHandler.
 * When the loop ends or is cancelled from the close dialog, the handle is destroyed and the UI is
 * reset; mbAllow, bus events and local broadcasts decide whether the submit button shows.
 */
package com.valdetra.studentclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.SmartSubVersionMgr;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.AllowSubmitEvent;
import com.valdetra.studentclient.events.FileSubmitEvent;
import com.renvifen.RenvifenApplication;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.file.TCPFileTransportListener;
import com.renvifen.file.TCPListenerAdpater;
import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.entity.FileTranslateEntity;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.adapter.FileTranslateAdapter;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.lib.view.MyFileBrowerListView;
import com.renvifen.lib.view.ViewpageNavigation;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.R;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the selection, the upload thread state and the four tab views. The view fields are created
 * in getContentView and are used by listeners that are wired up later in initListeners.
 */
public class UploadFileFragment extends BaseFragment  implements
		View.OnClickListener, ViewPager.OnPageChangeListener,ViewpageNavigation.NavigationListener,AdapterView.OnItemClickListener
{
	
	MyApplication app = null;
	/**
	 * Created in submitFiles and set to null again by closeListener; uninit stops it if it is
	 * still set.
	 */
	public NativeTcpFileClient nativeTcpFileClient=null;
	private Button submit;
	private Button back;
	/**
	 * Selected files, matched by absolute path. onPause and initListeners clear it and uninit sets
	 * it to null, so later readers check for null.
	 */
	public List<FileInformation> selectFileInfos = new ArrayList<FileInformation>();
	private MainActivity baseActivity = null;
	private ViewpageNavigation viewpageNavigation;
	private ViewPager pager = null;
	private List<View> viewList = null; // data source of Viewpager
	/**
	 * Indexes follow the pages: image, video, files, history. The history entry starts as true, so
	 * autoJudgeLoadTab never loads index 3.
	 */
	private boolean[] tabLoadedFlags = new boolean[]{false, false, false,true};
	/**
	 * Handle returned by handleCreateClient. 0 means no open client, and both cleanup paths set it
	 * back to 0 after handleDestroyClient so the destroy does not run twice.
	 */
	private long fileHander=0;
	/**
	 * Set when the arguments contain the key "groupfilemode"; only the key's presence is checked.
	 * It selects port 13018 and the group upload path, and the master flag forces it off.
	 */
	boolean mgroupfilemode=false;
	/**
	 * Posted to mHandler by the submit thread. It builds a new adapter over translateEntities so
	 * progress callbacks have something to refresh, and keeps dialogBuilder so the end of the
	 * upload can dismiss it. The close button goes to onClick's close_trans case.
	 */
	private void buildTransportDialogShow(){
		
		 View view = LayoutInflater.from(getActivity()).inflate(R.layout.file_upload_dialog,
	                null);
	        ListView list = (ListView) view.findViewById(com.renvifen.smart.banke.R.id.listview);
	        TextView title = (TextView) view.findViewById(com.renvifen.smart.banke.R.id.title);
	        ImageButton closeBtn = (ImageButton) view.findViewById(R.id.close_trans);
	        closeBtn.setOnClickListener(this);
	        title.setText(getActivity().getResources().getString(R.string.sending));
	        fileTranslateAdapter=new FileTranslateAdapter(getActivity(), translateEntities);
	        list.setAdapter(fileTranslateAdapter);
	       dialogBuilder = HelperUtils.showNifyDialog(getActivity(), null,null,view, false, null,null, null, null);
	}

	/**
	 * mbAllow starts from the service's static value. With the master flag set, submitting is
	 * always allowed, group mode is turned off, and androidDemandUpLoadReq(true) is sent through
	 * task 4104.
	 */
	@Override
	public void initListeners() {
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		selectFileInfos.clear();
		app = (MyApplication) RenvifenApplication.getRenvifenApp();
		
		Bundle bdBundle = getArguments();
		if(bdBundle!=null&&bdBundle.containsKey("groupfilemode")){
			mgroupfilemode = true;
		}
		mbAllow =StudentCoreNetService.mbAllow;
		if(StudentCoreNetService.bRenvifenMaster){
			mbAllow =true;
			mgroupfilemode = false;
			 if (NetService.getNetService() != null) {
		            LTaskStation lTaskStation = NetService.getNetService().getMtasks();
		            if (lTaskStation != null) {
		            	LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation.getTask(4104);
		            	lTaskCommonCmd.androidDemandUpLoadReq(true);
		            }
			 }
		}
	}
	/**
	 * Only the selection list is cleared here; the tab views' checked state is left untouched.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(selectFileInfos!=null)
		   selectFileInfos.clear();
	}

	/**
	 * Holds the cancel-confirmation dialog; dialogBuilder holds the transfer dialog.
	 */
	NiftyDialogBuilder builer = null;
	/**
	 * On confirm it sets isInterupterSubmit so the loop will not start another file, then
	 * interrupts the thread so a pending sendLock.wait throws. The loop's catch ends the loop in
	 * that case. join then blocks the UI thread until the thread has run its own cleanup. That
	 * cleanup normally sets fileHander to 0 already, so the destroy below only runs if it did not.
	 */
	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (builer != null)
				HelperUtils.dismissNifyDialog(builer);
			isInterupterSubmit = true;
			if (submitThread != null)
			{
				submitThread.interrupt();
				try {
					submitThread.join();
					submitThread = null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
				if(nativeTcpFileClient != null && fileHander != 0){
					nativeTcpFileClient.handleDestroyClient(fileHander);
					fileHander = 0;
				}
				nativeTcpFileClient = null;
				currentSendfileName = null;
			}
		}
	};
	/**
	 * Keeps a second submit tap from starting another upload. It is cleared by the delayed reset
	 * runnable, or when group info is missing.
	 */
	private boolean isSubmit = false;
	Thread submitThread = null;
	/**
	 * Reset to false when the submit thread starts. When true, it stops the send loop and
	 * suppresses the success toast.
	 */
	private boolean isInterupterSubmit = false;
	/**
	 * Monitor for the handoff between the submit thread, which waits, and onFileTransportEnd,
	 * which notifies.
	 */
	private Object sendLock = new Object();
	/**
	 * The entity being sent right now; null means no send is in flight. The submit thread sets it
	 * and the end callback clears it.
	 */
	private FileTranslateEntity currentSendfileName = null;
	private int leftFileCounts = 0;
	
	/**
	 * Submit needs an attached activity, no upload running, a non-empty selection and an online
	 * main teacher. Example: a.jpg (1000 bytes) and b.mp4 (5000 bytes) give nfilecount 2,
	 * allfilelen 6000 and szfirstfilename "a.jpg".
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.renvifen.smart.banke.R.id.submit:
			if (getActivity() == null || isSubmit){
				break;
			}
			if (selectFileInfos.isEmpty()) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.please_select_files),
						80).show();
				break;
			}
			StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService
					.getNetService();
			if (service != null) {
				if (!service.getTeacherInfo().getMainTeacher().isOnline()) {
					showToast(getString(R.string.no_teacher));
					return;
				}
				long nfilecount = 0;
				String szfirstfilename = "";
				long allfilelen = 0;
				Iterator<FileInformation> iterator = selectFileInfos.iterator();
				while (iterator.hasNext()) {
					String pathWithName = iterator.next().getPathWithName();

					File file = new File(pathWithName);
					// lastIndexOf gives -1 when there is no '/', so the +1 makes a slash-free path
					// come back whole.
					if (nfilecount == 0)
						szfirstfilename = pathWithName.substring(pathWithName
								.lastIndexOf("/") + 1);
					nfilecount++;
					allfilelen += file.length();
				}

				// The master flag uploads at once. Outside group mode, a request with the totals
				// is sent through sendSubmitFileReq and no upload starts here. Group mode uploads
				// at once.
				if (StudentCoreNetService.bRenvifenMaster) {
					submitFiles();
				} else {
					if (!mgroupfilemode)
						sendSubmitFileReq(true, allfilelen, nfilecount,
								szfirstfilename);
					else
						submitFiles();
				}
			}
			break;
		case R.id.back:
			// Announces "stop_all_cmd" to local receivers; this fragment does not listen for it.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("stop_all_cmd"));
			break;
		case R.id.close_trans:
		    // Only asks for confirmation; closeListener does the cancelling.
		    builer =HelperUtils.showNifyDialog(activity, getString(R.string.cancel_upload), 
	                getString(R.string.cancel_upload_tip),
	                true, getString(com.renvifen.smart.banke.R.string.confirm),
	                getString(com.renvifen.smart.banke.R.string.cancel), closeListener, null);
		    
			break;
		
		}
	}
	/**
	 * Opens the client before touching any state. If creation throws or the client is null, a
	 * toast is shown and the method returns with isSubmit still false.
	 */
	private void submitFiles() {
		StudentCoreNetService service = (StudentCoreNetService)StudentCoreNetService.getNetService();
		if (service != null) {
			
			try {
				nativeTcpFileClient = NativeTcpFileClient.getHandleCreateClient();
				// Port 6321 is used normally and port 13018 in group mode.
				int nport =6321;
				if(mgroupfilemode )
					nport = 13018;
				fileHander =nativeTcpFileClient.handleCreateClient(service.getTeacherInfo().getMainTeacher().getIp(),nport);
			} catch (Exception e) {
				e.printStackTrace();
				showToast(com.renvifen.smart.banke.R.string.submit_failed);
				return;
			}
			if (nativeTcpFileClient == null){
				showToast(com.renvifen.smart.banke.R.string.submit_failed);
				return;
			}
			// Hiding the button and setting isSubmit together block a repeat submit until the
			// upload finishes.
			isSubmit = true;
			submit.setVisibility(View.GONE); 
			//first clear the files of the previous submission
			fileTranslateAdapter=null;
			translateEntities.clear();
			Iterator<FileInformation> iterator = selectFileInfos.iterator();
			while (iterator.hasNext()) {
				FileInformation fi = iterator.next();
				File file = new File(fi.pathWithName);

				FileTranslateEntity entity = new FileTranslateEntity();
				entity.setFileName(file.getName());
				entity.setFilePath(file.getAbsolutePath());
				entity.setFileTotalSize((int) file.length());
				entity.isComplete = false;
				translateEntities.add(entity);
				// The history list gains each file at most once, matched by absolute path. The
				// "update_history" broadcast below follows once all files are added.
				addToHistory(file);
			}
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_history"));
			
			// The remote folder and name prefix come from preferences, with a Windows path and the
			// local IP as defaults.
			String teacherpath = RenvifenApplication.getRenvifenApp().readValueFromPerference("remoteSavePath", "C:\\Users\\Public\\Documents\\Renvifen\\TEACHER\\teacher\\Received Files", String.class);
			String prefix = RenvifenApplication.getRenvifenApp().readValueFromPerference("prefix", RenvifenApplication.LOCAL_IP, String.class);	
			if(StudentCoreNetService.bRenvifenMaster){
				teacherpath = SmartSubVersionMgr.getInstance().getGroupFileUploadPath();
				prefix = "";
			}
			else if(mgroupfilemode){
				if(SmartSubVersionMgr.getInstance().getMyGroupInfo()==null){
					Toast.makeText(getActivity(), "未加入小组!", Toast.LENGTH_LONG).show();
					isSubmit = false;
					submit.setVisibility(View.VISIBLE);
					return;
				}
					
				// Builds the remote folder for group mode. Example: type name "Class" and group
				// "G1" give subpath "Class\G1", which makeWinPath joins to the group upload path.
				teacherpath =SmartSubVersionMgr.getInstance().getGroupFileUploadPath();
				String subpath = SmartSubVersionMgr.getInstance().getGroupTypeName();
				subpath+="\\";
				subpath += SmartSubVersionMgr.getInstance().getMyGroupName();
				teacherpath = Util.makeWinPath(teacherpath, subpath);
				prefix = "";
			}	
			// Final copies are made so the thread's Runnable can capture them.
			final String finalpath=teacherpath;
			final String finalprefix = prefix;
			submitThread = new Thread(new Runnable() {

				@Override
				public void run() {
					isInterupterSubmit = false;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							buildTransportDialogShow();
						}
					});
					// Waits 1500 ms after posting the dialog before the first file, then 200 ms
					// before each later one.
					SystemClock.sleep(1500);
					leftFileCounts = translateEntities.size();
					int index = 0;
					// index and leftFileCounts move in step, so each entity is sent once in list
					// order. Three files take index 0, 1, 2 while leftFileCounts goes 2, 1, 0.
					while (leftFileCounts > 0 && !isInterupterSubmit) {
						SystemClock.sleep(200);
						try {
							currentSendfileName = translateEntities
									.get(index);
							leftFileCounts--;
							index++;
							// With no client, nothing is sent and nothing waits; the loop just
							// goes on to the next entity.
							if (nativeTcpFileClient != null) {
								
								nativeTcpFileClient.handleSendFile(fileHander,String.valueOf(currentSendfileName.getFilePath()), finalpath,
										fileTransportListener, "*.*", finalprefix, 1, 0);

								// Blocks the submit thread until onFileTransportEnd clears
								// currentSendfileName and calls notifyAll (it may have ended
								// already), so files go out one at a time and currentSendfileName
								// stays the file that progress callbacks update.
								synchronized (sendLock) {
									while (currentSendfileName != null)
										sendLock.wait();
								}
							}
						} catch (Exception e) {
							// Any failure ends the whole upload, including the
							// InterruptedException from closeListener's interrupt. Setting the
							// flag also suppresses the success toast.
							e.printStackTrace();
							isInterupterSubmit = true;
							break;
						}

					}
					// Destroys the handle once the loop exits, whether it finished or was
					// cancelled.
					if(nativeTcpFileClient != null && fileHander != 0){
						nativeTcpFileClient.handleDestroyClient(fileHander);
						fileHander =0;
					}
				
					// Runs on the UI thread after 200 ms. The null check covers uninit having
					// dropped the lists. The selection is cleared just before the visibility
					// check, so that check always hides the button.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (translateEntities == null || selectFileInfos == null)
								return;
							HelperUtils.dismissNifyDialog(dialogBuilder);
							translateEntities.clear();
							selectFileInfos.clear();
							reset();
							if (fileTranslateAdapter != null)
								fileTranslateAdapter.notifyDataSetChanged();
							dialogBuilder = null;
							if(selectFileInfos==null || selectFileInfos.isEmpty() || !mbAllow)
								submit.setVisibility(View.GONE);
							else
								submit.setVisibility(View.VISIBLE);
							isSubmit = false;
						}
					}, 200);
					// The success toast shows only if the loop was not cancelled and the fragment
					// still has an activity.
					if(!isInterupterSubmit)
						if(getActivity()!=null){
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getActivity(), getActivity().getString(R.string.send_sucess), Toast.LENGTH_LONG).show();
								}
							});
							
						}
				}
			});
			submitThread.setName("submit thread");
			// As a daemon, this thread does not keep the process alive.
			submitThread.setDaemon(true);
			submitThread.start();
		}
	}
	/**
	 * Linear search that returns the first stored element whose path equals name exactly, or null.
	 */
	private FileInformation findFile(List<FileInformation> files, String name) {
		Iterator<FileInformation> iterator = files.iterator();
		while (iterator.hasNext()) {
			FileInformation fileInformation = iterator.next();
			if (fileInformation.getPathWithName().equals(name))
				return fileInformation;
		}
		return null;
	}

	/**
	 * Returns false, so no message is treated as handled here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initViews() {

	}

	/**
	 * The view tree is built only once and cached in contentView. Page order is image, video,
	 * files, history, which matches the navigation ids and the tabLoadedFlags indexes.
	 */
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.frg_upload_layout, null);
			submit = (Button) contentView.findViewById(com.renvifen.smart.banke.R.id.submit);
			submit.setVisibility(View.GONE);
			back = (Button) contentView.findViewById(R.id.back);			
			viewpageNavigation = (ViewpageNavigation) contentView.findViewById(R.id.bottom_navigation);
			viewpageNavigation.setNavigationListener(this);
			pager = (ViewPager) contentView.findViewById(R.id.viewFlipper);
			baseActivity = (MainActivity) getActivity();
			// With a limit of 4, all four pages stay attached once created.
			pager.setOffscreenPageLimit(4);
			viewList = new ArrayList<View>();
			viewList.add(image = (CatelogThumbView) inflater.inflate(
					R.layout.gridview_image, null));
			image.setOnMyItemClickListener(this);
			viewList.add(video = (CatelogThumbView) inflater.inflate(
					R.layout.gridview_video, null));
			video.setOnMyItemClickListener(this);
			viewList
					.add(lisetview = (MyFileBrowerListView) inflater.inflate(
							R.layout.listview_files, null));
			lisetview.setOnMyItemClickListener(this);
			viewList.add(history_list = (HistoryFileListView) inflater.inflate(
					com.renvifen.smart.banke.R.layout.history_listview, null));
			history_list.setOnMyItemClickListener(this);
			
			initNavigation();
			IntentFilter filter = new IntentFilter("show_submit");
			filter.addAction("hide_submit");
			// The receiver is registered only when the view is first built; uninit unregisters it.
			LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
			pager.setAdapter(pagerAdapter);
			// 加载第一个Tab
			autoJudgeLoadTab(0);
		}

		return contentView;
	}

	/**
	 * Reloads the first three tabs directly and marks them loaded, so autoJudgeLoadTab will not
	 * load them again. The history view gets its own reset.
	 */
	public void reset() {
		if (image != null) {
			image.goToPage();
			setTabLoaded(0);
		}
		if (video != null) {
			video.goToPage();
			setTabLoaded(1);
		}
		if (lisetview != null) {
			lisetview.goToPage();
			setTabLoaded(2);
		}
		if (history_list != null)
			history_list.reset();
	}

	CatelogThumbView image = null;
	CatelogThumbView video = null;
	HistoryFileListView history_list = null;
	MyFileBrowerListView lisetview = null;

	
	/**
	 * Each page object is its view, so isViewFromObject compares them by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	};
	/**
	 * Each item's id equals its page index, which onNavigationClicked passes to the pager. In
	 * portrait only three items are added, while the pager still has four pages.
	 */
	private void initNavigation(){
		viewpageNavigation.removeAllViews();
		 TextView textView = new TextView(baseActivity);
         textView.setId(0);
         textView.setText(getString(R.string.image));
         viewpageNavigation.addChildItem(textView);
         textView = new TextView(baseActivity);
         textView.setId(1);
         textView.setText(getString(R.string.video));
         viewpageNavigation.addChildItem(textView);
         textView = new TextView(baseActivity);
         textView.setId(2);
         textView.setText(getString(R.string.file));
         viewpageNavigation.addChildItem(textView);
         if(!VersionControlConfig.getVersion().isPortrait()){
        	 textView = new TextView(baseActivity);
        	 textView.setId(3);
        	 textView.setText(getString(R.string.histroy_record));
        	 viewpageNavigation.addChildItem(textView);
         }       
         viewpageNavigation.setCurrentItem(0);
	}
	
	@Override
	public void initData() {
		translateEntities = new ArrayList<FileTranslateEntity>();
		BusProvider.getUIInstance().register(this);
	}

	/**
	 * Sets the lists and adapter to null; the delayed reset runnable and the listeners check for
	 * null before using them.
	 */
	@Override
	public void uninit() {
		if(nativeTcpFileClient!=null)
			nativeTcpFileClient.stopTcpClient();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
		if (dialogBuilder != null) {
			HelperUtils.dismissNifyDialog(dialogBuilder);
		}

		selectFileInfos = null;
		translateEntities = null;
		fileTranslateAdapter = null;
		BusProvider.getUIInstance().unregister(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Index 3 and above is the history page, where the button reads resubmit.
	 */
	@Override
	public void onPageSelected(int index) {
		viewpageNavigation.setCurrentItem(index);
		 if(index>=3)
			 submit.setText(R.string.resubmit);
		 else
			 submit.setText(R.string.submit);
		 autoJudgeLoadTab(index);
	}

	@Override
	public void onNavigationClicked(View view, int index) {
		pager.setCurrentItem(index);
		viewpageNavigation.setCurrentItem(index);	
		 if(index>=3)
			 submit.setText(R.string.resubmit);
		 else
			 submit.setText(R.string.submit);
		 autoJudgeLoadTab(index);
	}
	/**
	 * Makes the selection follow the item's checked state. Checked and not yet stored adds it;
	 * unchecked and stored removes the stored element found by findFile. The button is shown only
	 * for a non-empty selection while mbAllow is true.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CatelogThumbView.MyFilterFile t = (CatelogThumbView.MyFilterFile) parent.getItemAtPosition(position);
		List<FileInformation> files = selectFileInfos;
		if (files != null) {
			FileInformation fileInformation = new FileInformation();
			fileInformation.setPathWithName(t.file.getAbsolutePath());
			if (files.contains(fileInformation)) {
				if (!t.isChecked) {
					FileInformation findFile = findFile(files, t.file
							.getAbsolutePath());
					if (findFile != null)
						files.remove(findFile);
				}
			} else if (t.isChecked) {
				files.add(fileInformation);
			}
		}
		if(selectFileInfos==null || selectFileInfos.isEmpty() || !mbAllow)
			submit.setVisibility(View.GONE);
		else
			submit.setVisibility(View.VISIBLE);
	}
	/**
	 * Linear scan by absolute path, so a file already in app.historyFiles is not added again.
	 */
	public void addToHistory(File file){
		 boolean haveEx = false;
         for (CatelogThumbView.MyFilterFile t : app.historyFiles) {
             if(t.file.getAbsolutePath().equals(file.getAbsolutePath()))//if have exist
             {
                     haveEx=true;
                     break;
             }
         }
         if(!haveEx)//if notexist
        	 app.historyFiles.add(new CatelogThumbView.MyFilterFile(file));
	}
	
	public synchronized void setTabLoaded(int tabIndex){
		if(tabIndex < tabLoadedFlags.length){
			tabLoadedFlags[tabIndex] = true;
		}
	}
	
	/**
	 * Indexes at or past the end of the array read as not loaded.
	 */
	public synchronized boolean isTabLoaded(int tabIndex){
		boolean isTabLoaded = false;
		if(tabIndex < tabLoadedFlags.length){
			isTabLoaded = tabLoadedFlags[tabIndex];
		}
		return isTabLoaded;
	}
	
	/**
	 * The history view is neither type, so nothing is loaded for it here.
	 */
	public synchronized void loadTabDataByIndex(int tabIndex){
		View view = viewList.get(tabIndex);
		if(view instanceof CatelogThumbView){
			final CatelogThumbView mCatelogThumbView = (CatelogThumbView) view;
			mCatelogThumbView.goToPage();
		}
		if(view instanceof MyFileBrowerListView){
			final MyFileBrowerListView mMyFileBrowerListView = (MyFileBrowerListView) view;
			mMyFileBrowerListView.goToPage();
		}	
	}
	
	/**
	 * Marks the tab before loading it, so each tab loads at most once until reset.
	 */
	public synchronized void autoJudgeLoadTab(int tabIndex){
		boolean isTabLoaded = isTabLoaded(tabIndex);
		if(!isTabLoaded){
			setTabLoaded(tabIndex);
			loadTabDataByIndex(tabIndex);
		}
	}
	
	/**
	 * Does nothing if the net service or its task station is missing.
	 */
	public void sendSubmitFileReq(boolean bsubmit,long nsize,long nfilecount,String szfirstfilename) {
		  if (NetService.getNetService() != null) {
	            LTaskStation lTaskStation = NetService.getNetService().getMtasks();
	            if (lTaskStation != null) {
	            	LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation.getTask(4104);
	            	lTaskCommonCmd.sendSubmitFileReq(bsubmit, nsize, nfilecount,szfirstfilename);
	            }
	        }
	}

	private List<FileTranslateEntity> translateEntities;

	private FileTranslateAdapter fileTranslateAdapter;

	/**
	 * Progress updates go to whichever entity currentSendfileName points at.
	 */
	private TCPFileTransportListener fileTransportListener = new TCPListenerAdpater() {
		@Override
		public void udpateProgress(String remoteIp, long transportSize) {
			super.udpateProgress(remoteIp, transportSize);
			if (currentSendfileName != null) {
				// Only the entity is updated here; the list refresh is posted to mHandler.
				currentSendfileName.setTranslateSize((int) transportSize);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (fileTranslateAdapter != null)
							fileTranslateAdapter.notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onFileTransportEnd(String remoteIp) {
			super.onFileTransportEnd(remoteIp);
			if (currentSendfileName != null) {
				currentSendfileName.isComplete = true;
			}
			currentSendfileName = null;
			synchronized (sendLock) {
				sendLock.notifyAll();
			}
		}
	};

	/**
	 * Set from the service in initListeners and by allowSubmitEvent; it decides whether the submit
	 * button shows.
	 */
	public boolean mbAllow=true;
	/**
	 * A permitted event calls submitFiles without checking isSubmit; a denied one only shows a
	 * toast.
	 */
	@Subscribe
	public void fileSubmitEvent(FileSubmitEvent fileSubmitEvent){
		if(fileSubmitEvent!=null){
			boolean permitSubit = fileSubmitEvent.isSubmit();
			if(permitSubit)
				submitFiles();
			else{
				showToast(getString(R.string.forbiden_submit_file));
			}
		}
	}
	
	/**
	 * When allowed, the button shows only if files are selected; when denied, it is hidden
	 * whatever the selection.
	 */
	@Subscribe
	public void allowSubmitEvent(AllowSubmitEvent allowSubmitEvent){
		if(allowSubmitEvent!= null){
			mbAllow = allowSubmitEvent.isAllow();
			if(mbAllow){
				if(selectFileInfos!=null && selectFileInfos.size()>0){
					submit.setVisibility(View.VISIBLE);
				}
			}else{
				submit.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * While mbAllow is false, both actions hide the button. Otherwise "show_submit" shows it and
	 * "hide_submit" hides it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
 	    @Override
 	    public void onReceive(Context context, Intent aintent) {
 	    	if(!mbAllow)
 	    		submit.setVisibility(View.GONE);
 	    	else{
 	    		 if(aintent.getAction().equals("show_submit")){	    			
 		    		submit.setVisibility(View.VISIBLE);
 		        }else if(aintent.getAction().equals("hide_submit")){
 		    		submit.setVisibility(View.GONE);
 		        }
 	    	}
 	    }
    };
}
