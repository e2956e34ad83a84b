/*
 * Subclass of AtomSpeakerFragment that ties it to its layout, views, broadcasts and bus events.
 * onCreate swaps in this instance's OnViewChangedNotifier, runs init_, registers four local
 * broadcast receivers and then restores the previous notifier. onCreateView supplies the root
 * view, and onViewCreated fires the notifier, which calls onViewChanged to bind the view fields,
 * attach click handlers and finally call the parent's init(). Otto handlers are re-declared here
 * with @Subscribe, updateCheckInfo is moved onto the main thread, and the receivers are
 * unregistered in onDestroy.
 */
package com.valdetra.studentclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.events.ChooseFileEvent;
import com.valdetra.studentclient.events.LoadSrtEvent;
import com.valdetra.studentclient.events.LoadWavaDataSuccess;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.lib.view.SrtCoverView;
import com.renvifen.sdk.R;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AtomSpeakerFragment_ extends AtomSpeakerFragment implements HasViews, OnViewChangedListener {

	/**
	 * Root view kept from onCreateView until onDestroyView; findViewById searches only inside it.
	 */
	private View contentView_;
	/**
	 * Owned by this instance; init_ registers this fragment with it, and onViewCreated fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		// registerOnViewChangedListener in init_ adds to whichever notifier is current, so the
		// swap must come before init_ and the restore after it, or onViewChanged would never be
		// called.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs first because it adds the actions to the filters, and a filter with no action
		// matches no broadcast.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receivers stay active while
		// the view is destroyed and rebuilt.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitLocalReceiver_, intentFilter1_);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitToHomeReceiver_, intentFilter2_);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onConfigChangeReceiver_, intentFilter3_);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitRemoteReceiver_, intentFilter4_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override public View findViewById(int id) {
		// Returns null before the first onCreateView and after onDestroyView, which is why
		// onViewChanged checks each view for null.
		return (contentView_ == null)?null:contentView_.findViewById(id);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is used when it returns one; otherwise the fixed layout is inflated.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			contentView_ = inflater.inflate(R.layout.fragment_listen_speaker_train, container, false);
		}
		return contentView_;
	}

	@Override public void onDestroyView() {
		// Cleared before super.onDestroyView so lookups during teardown return null instead of
		// views that are going away.
		contentView_ = null;
		super.onDestroyView();
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// getActivity() is read in onCreate, where the fragment is already attached.
		inputManger = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each filter matches exactly one action, and each receiver below is paired with one of
		// these filters.
		intentFilter1_.addAction("stop_all_cmd");
		intentFilter2_.addAction("go_home");
		intentFilter3_.addAction("config_change");
		intentFilter4_.addAction("stop_all_cmd_from_remote");
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls onViewChanged on this fragment, once the view returned by onCreateView is in
		// place.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	private IntentFilter intentFilter1_ = new IntentFilter();
	/**
	 * Ignores the intent's contents and only calls the parent's handler; the same holds for the
	 * other three receivers.
	 */
	private BroadcastReceiver onActionExitLocalReceiver_ = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			onActionExitLocal();
		}
	};

	private IntentFilter intentFilter2_ = new IntentFilter();
	private BroadcastReceiver onActionExitToHomeReceiver_ = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			onActionExitToHome();
		}
	};

	private IntentFilter intentFilter3_ = new IntentFilter();
	private BroadcastReceiver onConfigChangeReceiver_ = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			onConfigChange();
		}
	};

	private IntentFilter intentFilter4_ = new IntentFilter();
	private BroadcastReceiver onActionExitRemoteReceiver_ = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			onActionExitRemote();
		}
	};

	@Override public void onViewChanged(HasViews hasViews) {
		// Each field is bound by id from the layout; a missing id leaves the field null, and an id
		// on a view of another type makes the cast throw. Ids come from two R classes.
		stop = (ImageButton) hasViews.findViewById(R.id.stop);
		next = (Button) hasViews.findViewById(R.id.next);
		tougne_current_error_words = (TextView) hasViews.findViewById(R.id.tougne_current_error_words);
		webview = (MultiWaveView) hasViews.findViewById(R.id.webview);
		tougne_current_state = (TextView) hasViews.findViewById(R.id.tougne_current_state);
		vol = (Button) hasViews.findViewById(R.id.vol);
		pause = (ImageButton) hasViews.findViewById(R.id.pause);
		tougne_current_right_vote = (TextView) hasViews.findViewById(R.id.tougne_current_right_vote);
		return_back = (Button) hasViews.findViewById(R.id.return_back);
		playprogress = (SeekBar) hasViews.findViewById(R.id.playprogress);
		button1 = (Button) hasViews.findViewById(com.renvifen.smart.banke.R.id.button1);
		cover = (SrtCoverView) hasViews.findViewById(R.id.cover);
		editText1 = (EditText) hasViews.findViewById(R.id.editText1);
		lrc_list = (ListView) hasViews.findViewById(R.id.lrc_list);
		suiji = (CheckBox) hasViews.findViewById(R.id.suiji);
		pre = (Button) hasViews.findViewById(R.id.pre);
		currentTime = (TextView) hasViews.findViewById(com.renvifen.smart.banke.R.id.currentTime);
		videoViewconTainer = (LinearLayout) hasViews.findViewById(R.id.videoViewconTainer);
		tougne_current_show_right = (Button) hasViews.findViewById(R.id.tougne_current_show_right);
		tougne_current_more_words = (TextView) hasViews.findViewById(R.id.tougne_current_more_words);
		totaltime = (TextView) hasViews.findViewById(R.id.totaltime);
		play = (ImageButton) hasViews.findViewById(R.id.play);
		playspeed = (Button) hasViews.findViewById(R.id.playspeed);
		tougne_current_left_words = (TextView) hasViews.findViewById(R.id.tougne_current_left_words);
		// This view is not kept in a field; it only gets a click handler.
		View view_includezhimu = hasViews.findViewById(R.id.includezhimu);
		if (view_includezhimu!=null) {
			view_includezhimu.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					showSrtDialog();
				}
			});
		}
		// Each handler is attached only if its view was found, so a layout without a given view
		// still works.
		if (pre!=null) {
			pre.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					preStences();
				}
			});
		}
		if (stop!=null) {
			stop.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					stop();
				}
			});
		}
		if (suiji!=null) {
			suiji.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					suiji();
				}
			});
		}
		if (cover!=null) {
			cover.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					showOrHidecover();
				}
			});
		}
		if (playspeed!=null) {
			playspeed.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// Passes the clicked view on to the parent method, as showMoreMenu below also
					// does.
					showSpeedControlPanel(view);
				}
			});
		}
		if (next!=null) {
			next.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					nextStences();
				}
			});
		}
		if (tougne_current_show_right!=null) {
			tougne_current_show_right.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					showCompareDialog();
				}
			});
		}
		View view_openfile = hasViews.findViewById(com.renvifen.smart.banke.R.id.openfile);
		if (view_openfile!=null) {
			view_openfile.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					openFileDialog();
				}
			});
		}
		View view_lmore = hasViews.findViewById(R.id.lmore);
		if (view_lmore!=null) {
			view_lmore.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					showMoreMenu(view);
				}
			});
		}
		View view_chengjidan = hasViews.findViewById(R.id.chengjidan);
		if (view_chengjidan!=null) {
			view_chengjidan.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					showAllAnswer();
				}
			});
		}
		if (button1!=null) {
			button1.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					commitAnswer();
				}
			});
		}
		if (play!=null) {
			play.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					play();
				}
			});
		}
		if (vol!=null) {
			vol.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					vol();
				}
			});
		}
		if (return_back!=null) {
			return_back.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					onFragmentBack();
				}
			});
		}
		View view_set = hasViews.findViewById(com.renvifen.smart.banke.R.id.set);
		if (view_set!=null) {
			view_set.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					showSettingDalog();
				}
			});
		}
		// Runs last, after every field is bound and every handler is set, so the parent's init()
		// sees them all, null where a view was absent.
		init();
	}

	@Subscribe @Override public void onLoadSrtEvent(LoadSrtEvent loadSrt) {
		super.onLoadSrtEvent(loadSrt);
	}

	@Subscribe @Override public void onChooseFileEvent(ChooseFileEvent filechoose) {
		super.onChooseFileEvent(filechoose);
	}

	@Subscribe @Override public void onNetDiskFile(NetDiskFile file) {
		super.onNetDiskFile(file);
	}

	@Subscribe @Override public void onLoadWavaDataSuccess(LoadWavaDataSuccess loaded) {
		super.onLoadWavaDataSuccess(loaded);
	}

	@Override public void onDestroy() {
		// Undoes the four registrations from onCreate before the parent's teardown runs.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitLocalReceiver_);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitToHomeReceiver_);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onConfigChangeReceiver_);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitRemoteReceiver_);
		super.onDestroy();
	}

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread calls
	 * updateCheckInfo.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override public void updateCheckInfo(final SpeakerSrtBean currentBean,final boolean fromuser) {
		// Always posts, even from the main thread, so the parent's update runs later as a separate
		// message; the parameters are final so the Runnable can capture them.
		handler_.post(new Runnable() {
			@Override public void run() {
				// Calls the parent's implementation directly; calling updateCheckInfo here would
				// post again without end.
				AtomSpeakerFragment_.super.updateCheckInfo(currentBean, fromuser);
			}
		});
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AtomSpeakerFragment> {

		@Override public AtomSpeakerFragment build() {
			// Builds this subclass, not the parent, so the view binding, receivers and
			// subscriptions above apply, and hands it the arguments gathered by the builder.
			AtomSpeakerFragment_ fragment_ = new AtomSpeakerFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
