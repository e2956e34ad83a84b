/*
 * Custom layout that lets the user pick one of groupNum numbered groups and submit the choice to
 * an LTaskReview. setGroupNum builds the choices. Below MAX_COLUM it builds a RadioGroup whose
 * buttons have ids 1 to groupNum; otherwise it builds a GridView of VoteGroupBean items, with the
 * single selection tracked in checkedBean. The confirm button reads whichever widget is active,
 * telling grid mode apart by a non-null quickAdapter. It then calls startGroupSel with groupid and
 * the chosen number and fires the callback. While attached to a window the view is registered on
 * the UI bus, so a VoteFinishEvent also fires the callback.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdetra.studentclient.MyApplication;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.logic.LTaskReview;
import com.renvifen.sdk.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class VoteGroup extends LinearLayout {

	/**
	 * Group counts below this value use radio buttons, and counts of six or more use the grid.
	 */
	public final static int MAX_COLUM=6;
	
	private RadioGroup group;
	private Button   confirm;
	private android.view.View.OnClickListener callback;
	private int groupNum=0;
	private LTaskReview voteDesktop;
	private int groupid;
	
	private GridView  gridView;
	private QuickAdapter<VoteGroupBean> quickAdapter;
	private Context mContext;
	
	private VoteGroupBean checkedBean;
	
	public android.view.View.OnClickListener getCallback() {
		return callback;
	}

	public void setCallback(android.view.View.OnClickListener callback) {
		this.callback = callback;
	}

	public int getGroupNum() {
		return groupNum;
	}

	/**
	 * Calling this again rebuilds the choices, and the radio path clears old buttons first; a
	 * groupNum of zero or less gives an empty radio group.
	 */
	public void setGroupNum(final int groupNum) {
		this.groupNum = groupNum;
		
		if(groupNum<MAX_COLUM){
			group.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			
			group.removeAllViews();
			for(int i=0; i<groupNum; i++){
				RadioButton radioButton=new RadioButton(mContext);
				// Ids start at 1, so the checked id equals the displayed group number and never
				// collides with -1, which RadioGroup returns when nothing is checked.
				radioButton.setId(i+1);
				
				// The transparent button drawable hides the radio circle, so only the selector
				// background shows the checked state.
				radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
				radioButton.setMinimumWidth(100);
				radioButton.setMinHeight(80);
				radioButton.setBackgroundResource(R.drawable.btn_vote_group_selector);
				radioButton.setText(String.valueOf(i+1));
				radioButton.setGravity(Gravity.CENTER);
				radioButton.setTextSize(60);
				radioButton.setTextColor(0xffffffff);
				radioButton.setPadding(5, 5, 5, 5);
				
				radioButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HelperUtils.startAnimator(v, "rotationY", 1000, 0, 359);
					}
				});
				group.addView(radioButton);
			}
		}else{
			group.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			
			List<VoteGroupBean> voteGroupList=new ArrayList<VoteGroupBean>();
			for(int i=0; i< groupNum; i++){
				// Each bean starts unchecked and is named by its 1-based number, which confirm
				// later parses back into an int.
				voteGroupList.add(new VoteGroupBean(false, String.valueOf(i+1)));
			}
			quickAdapter=new QuickAdapter<VoteGroupBean>(getContext(), R.layout.vote_group_item, voteGroupList) {

				@Override
				protected void convert(BaseAdapterHelper helper, VoteGroupBean item) {
					TextView textView=(TextView) helper.getView(com.renvifen.smart.banke.R.id.textview);
					textView.setBackgroundResource(item.isChecked()?R.drawable.vote_group_selected:R.drawable.vote_group_normal);
					helper.setText(com.renvifen.smart.banke.R.id.textview, item.getGroupName());
				}
			};
			gridView.setAdapter(quickAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VoteGroupBean voteGroupBean=(VoteGroupBean) parent.getItemAtPosition(position);
					// Unchecking the previous bean first keeps at most one bean checked, and
					// notifyDataSetChanged makes convert redraw the backgrounds to match.
					if(checkedBean!=null){
						checkedBean.setChecked(false);
					}
					voteGroupBean.setChecked(true);
					checkedBean=voteGroupBean;
					quickAdapter.notifyDataSetChanged();
				    HelperUtils.startAnimator(view, "rotationY", 1000, 0, 359);
				}
			
			});
		}
	}
	
	

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public void setVoteDesktop(LTaskReview voteDesktop) {
		this.voteDesktop = voteDesktop;
	}



	public VoteGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		LayoutInflater.from(context).inflate(com.renvifen.smart.banke.R.layout.vote_group, this);
		confirm=(Button) findViewById(com.renvifen.smart.banke.R.id.group_confirm);
		group=(RadioGroup) findViewById(com.renvifen.smart.banke.R.id.vote_group_radio_group);
		gridView=(GridView) findViewById(com.renvifen.smart.banke.R.id.gridview);
		
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent or called back unless setVoteDesktop has supplied a target, but
				// the spin animation still plays.
				if(voteDesktop!=null){

					// quickAdapter is assigned only by the grid branch of setGroupNum, so a null
					// value here means the radio buttons were built.
					if(quickAdapter==null){
						if(group.getCheckedRadioButtonId()==-1){
							MyApplication.getRenvifenApp().toast(R.string.please_check_vote_group);
							return;
						}
						voteDesktop.startGroupSel(groupid,group.getCheckedRadioButtonId());
					}else{
						if(checkedBean==null){
							MyApplication.getRenvifenApp().toast(R.string.please_check_vote_group);
							return;
						}else{
							// For example, choosing the grid item named "7" sends 7 as the group
							// number.
							voteDesktop.startGroupSel(groupid,Integer.valueOf(checkedBean.getGroupName()));
						}
					}
					
					
					// The callback runs only after startGroupSel has been called, and it receives
					// this VoteGroup as its view.
					if(callback!=null){
						callback.onClick(VoteGroup.this);
					}
				}
				HelperUtils.startAnimator(v, "rotationY", 1000, 0, 359);
			}
		});
	}
	
	public VoteGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoteGroup(Context context) {
		this(context, null);
	}
	@Subscribe
	public void subscribeFinish(VoteFinishEvent finishEvent){
		if(callback!=null){
			callback.onClick(this);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Registering here pairs with unregistering on detach, so a detached view stops receiving
		// VoteFinishEvent.
		BusProvider.getUIInstance().register(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		BusProvider.getUIInstance().unregister(this);
		super.onDetachedFromWindow();
	}



	/**
	 * Grid item model: isChecked selects the background in convert, and groupName holds the
	 * 1-based number as text.
	 */
	class VoteGroupBean {
		boolean isChecked = false;
		String  groupName;
		
		public VoteGroupBean(boolean isChecked, String groupName) {
			super();
			this.isChecked = isChecked;
			this.groupName = groupName;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		@Override
		public String toString() {
			return "VoteGroupBean [isChecked=" + isChecked + ", groupName="
					+ groupName + "]";
		}
		
	}
}
