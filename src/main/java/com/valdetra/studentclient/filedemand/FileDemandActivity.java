/*
 * Runs the file-on-demand screen. It finds the FileDemandFragment2 embedded in the layout, picks
 * which toolbar buttons to show from the "fgroup" intent extra and the portrait and master
 * settings, and sends taps either to other activities or to the event bus. It registers itself
 * with AppActivityMannager in initViews and unregisters in onDestroy. On every resume it posts a
 * DoFileFilterEvent with null and a ChangeAsChooserEvent with false.
 */
package com.valdetra.studentclient.filedemand;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.activity.UIFileUploadActivity;
import com.valdetra.studentclient.activity.UIReceivedFileActivity;
import com.valdetra.studentclient.events.ChangeAsChooserEvent;
import com.valdetra.studentclient.filedemand.FileDemandEvent.FileDemandEventCmd;
import com.renvifen.bus.events.DoFileFilterEvent;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.version.control.VersionControlConfig;

public class FileDemandActivity extends ActivityBase implements View.OnClickListener {

	private FileDemandFragment2 demandFragment;
	private TextView back;
	private TextView file_demand_recent;
	private TextView upload;
	private TextView refresh;
	private TextView search;

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_file_demand;
	}

	@Override
	public void initViews() {
		// Paired with the removeActivity call in onDestroy, so the activity is registered for its
		// lifetime between the two.
		AppActivityMannager.getInstance().addActivity(this);
		// The fragment comes from the layout, so this cast fails if demand_fragment is not a
		// FileDemandFragment2.
		demandFragment = (FileDemandFragment2) this
				.getSupportFragmentManager().findFragmentById(
						R.id.demand_fragment);
		back = (TextView) this.findViewById(R.id.file_demand_back);
		refresh = (TextView) this.findViewById(R.id.file_demand_refresh);
		search = (TextView) this.findViewById(R.id.file_demand_serach);
		file_demand_recent = (TextView) this
				.findViewById(R.id.file_demand_recent);
		upload = (TextView) this.findViewById(R.id.file_demand_upload);

		boolean bgroupfilemode = false;
		getIntent();
		// A launch without extras makes getExtras() return null. The resulting exception is
		// caught, and the screen stays in normal mode. A missing "fgroup" key also reads as false.
		try {
			bgroupfilemode = this.getIntent().getExtras()
					.getBoolean("fgroup");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Group mode switches the fragment over, hides search and recent, and shows upload.
		if (bgroupfilemode) {
			this.demandFragment.setGroupFileMode(true);
			search.setVisibility(View.GONE);
			file_demand_recent.setVisibility(View.GONE);
			this.upload.setVisibility(View.VISIBLE);

		} else {
			// In normal mode upload stays hidden unless the portrait check below turns it back on.
			this.upload.setVisibility(View.GONE);
		}



		// Runs after the group-mode choice and overrides it. In portrait, upload is shown for
		// bRenvifenMaster and recent is always hidden.
		if (VersionControlConfig.getVersion().isPortrait()) {


			if (StudentCoreNetService.bRenvifenMaster) {
				this.upload.setVisibility(View.VISIBLE);
			}
			file_demand_recent.setVisibility(View.GONE);
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every return to the foreground, not only on first start, so coming back from
		// search or upload sends both events again.
		BusProvider.getInstance().post(new DoFileFilterEvent(null));
		BusProvider.getInstance().post(new ChangeAsChooserEvent(false));

	}

	@Override
	public void initListeners() {
		this.back.setOnClickListener(this);
		this.refresh.setOnClickListener(this);
		this.search.setOnClickListener(this);
		this.file_demand_recent.setOnClickListener(this);
		this.upload.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityMannager.getInstance().removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_demand_back:
			finish();
			break;
		case R.id.file_demand_serach:
			Intent intent = new Intent(this, FileDemandSearch.class);
			startActivity(intent);
			break;
		case R.id.file_demand_recent:
			Intent intent1 = new Intent(this, UIReceivedFileActivity.class);
			startActivity(intent1);
			break;
		case R.id.file_demand_refresh:
			// Only posts the command, with no args; whatever subscribes to FileDemandEvent does
			// the reload.
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEventCmd.refresh, null));
			break;
		case R.id.file_demand_upload:
			// Both branches open the same upload screen; only a non-master launch adds
			// groupfilemode=true.
			if (StudentCoreNetService.bRenvifenMaster) {
				intent1 = new Intent(this, UIFileUploadActivity.class);
				startActivity(intent1);
			} else {
				intent1 = new Intent(this, UIFileUploadActivity.class);
				intent1.putExtra("groupfilemode", true);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

}
