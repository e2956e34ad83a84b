/*
 * Shows vote options as a grid of VoteItemBean tiles through a QuickAdapter over itemBeans, lets
 * the user mark one tile, and on confirm sends that entry's id through voteDesktop with voteId.
 * Each convert call recomputes tile height and column count from the body and title heights and
 * the item count. Selection state is split between checkedVote, checkedPosition and each bean's
 * checked flag, and mSubmited freezes it once confirm succeeds. While attached, the view listens
 * on the UI event bus and invokes callback on VoteFinishEvent. Detaching empties the item list and
 * drops the adapter.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.MyApplication;
import com.renvifen.dialog.RenvifenDialog;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.logic.LTaskReview;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class VoteItem2 extends LinearLayout implements AdapterView.OnItemClickListener{
	
	private View.OnClickListener callback;
	
	public QuickAdapter<VoteItemBean> getQuickAdapter() {
		return quickAdapter;
	}

	/** id */
	private int voteId;
	private RenvifenDialog dialog;
	private QuickAdapter<VoteItemBean> quickAdapter;
	private Button confirm;
	private GridView gridView;
	/**
	 * -1 means no tile has been picked yet; it is otherwise the adapter position of the last tile
	 * clicked.
	 */
	private int checkedPosition = -1;
	private VoteItemBean checkedVote;
	/**
	 * Set only by a successful confirm; afterwards tile clicks no longer change the selection.
	 */
	private boolean mSubmited = false;
	
	/**
	 * This same list instance backs the adapter, which is why setItemBeans refills it in place
	 * instead of replacing it.
	 */
	private List<VoteItemBean> itemBeans = new ArrayList<VoteItemBean>();
	
	public VoteItem2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with a null root drops the inflated root's own layout attributes, so addView
		// gives it this LinearLayout's default params.
		addView(LayoutInflater.from(context).inflate(R.layout.vote_item_layout_2, null));
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		confirm = (Button) findViewById(R.id.group_confirm);
		gridView = (GridView) findViewById(R.id.gridview);
		final View ll = findViewById(R.id.body_layout);
		//确认投票
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm does nothing until some tile has been clicked; the -1 check covers a
				// selection without a valid position.
				if (checkedVote != null) {
					if (checkedPosition == -1) {
						MyApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.please_select_answer);
						return;
					}
					confirm.setEnabled(false);
					mSubmited = true;
					confirm.setText(getContext().getString(com.renvifen.sdk.R.string.has_submited));
					String szsupportid = itemBeans.get(checkedPosition).getId();
					submitVote(szsupportid);
					// The callback fires exactly once per confirm: submitVote calls it when
					// voteDesktop is set, and this line covers the case where it is not.
					if(callback != null && voteDesktop == null){
						callback.onClick(VoteItem2.this);
					}
				}
			}
		});
		//adapter
		quickAdapter = new QuickAdapter<VoteItemBean>(getContext(), R.layout.item_vote_item_layout, itemBeans) {
			@Override
			protected void convert(final BaseAdapterHelper helper, final VoteItemBean item) {
				LinearLayout layout = helper.getView(R.id.item_vote_layout);
				RelativeLayout titleLayout = (RelativeLayout)VoteItem2.this.findViewById(R.id.title_layout);
				//每格布局高度
				int screenheight = ll.getHeight() - titleLayout.getHeight();
				int length = itemBeans.size();
				if(length <= 4){
					layout.getLayoutParams().height = screenheight / 2;
					gridView.setNumColumns(2);
				}else{
					layout.getLayoutParams().height = screenheight / 3;
					gridView.setNumColumns(3);
				}
				if(length <= 2){
					layout.getLayoutParams().height = screenheight;
				}
				helper.setText(R.id.vote_name, item.getVoteName());
				if(item.getBitmap() != null){
					helper.setImageBitmap(R.id.vote_image, item.getBitmap());
				}
				//图片容器
				FrameLayout mFrameLayout = helper.getView(R.id.pic_fl);
				//遮罩层
				View coverView = helper.getView(R.id.cover_bg_v);
				//已选社小图标
				ImageView selectIv = helper.getView(R.id.select_iv);
				//查看大图
				ImageView openIv = helper.getView(R.id.open_iv);
				//当前选中还是未被选中
				boolean isChecked = item.isChecked();
				if (isChecked) {
					coverView.setVisibility(View.VISIBLE);
					selectIv.setVisibility(View.VISIBLE);
				}else{
					coverView.setVisibility(View.GONE);
					selectIv.setVisibility(View.GONE);
				}
				//图片容器
				mFrameLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The previous choice is unchecked first, so clicking the tile that is
						// already chosen leaves it checked, while clicking another tile moves the
						// mark.
						if (!mSubmited) {
							if (checkedVote != null) {
								checkedVote.setChecked(false);
							}

							boolean flag = item.isChecked()?false : true;
							item.setChecked(flag);

							checkedVote = item;
							checkedPosition = helper.getPosition();
							// Reruns convert for the visible tiles so that the cover and tick icon
							// follow the new checked flags.
							quickAdapter.notifyDataSetChanged();
						}

					}
				});
				//查看表决头像大图
				openIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						View voteView = LayoutInflater.from(getContext()).inflate(R.layout.vote_item_image_layout, null);
						//关闭
						Button cancel = (Button)voteView.findViewById(R.id.cancel_vote_image);
						cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(dialog != null){
									dialog.dismiss();
								}
							}
						});
						//名称
						TextView voteName = (TextView) voteView.findViewById(R.id.vote_item_name);
						voteName.setText(item.getVoteName());
						//头像
						ImageView voteImageView = (ImageView) voteView.findViewById(R.id.vote_item_image);
						if(item.getBitmap() != null){
							voteImageView.setImageBitmap(item.getBitmap());
						}
						// The field keeps only the newest dialog, and the cancel button dismisses
						// whichever dialog is stored there.
						dialog = new RenvifenDialog();
						dialog.setContentView(voteView);
						dialog.show();
					}
				});
			}
		};
		gridView.setAdapter(quickAdapter);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering mirrors the registration in onAttachedToWindow. Only after that are the
		// list and adapter released.
		BusProvider.getUIInstance().unregister(this) ;
		super.onDetachedFromWindow();
		if (itemBeans != null) {
			itemBeans.clear();
			itemBeans = null;
		}
		quickAdapter = null;
	}
	
	public View.OnClickListener getCallback() {
		return callback;
	}

	public void setCallback(View.OnClickListener callback) {
		this.callback = callback;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	public void setVoteDesktop(LTaskReview voteDesktop) {
		this.voteDesktop = voteDesktop;
	}

	private LTaskReview voteDesktop;
	

	public List<VoteItemBean> getItemBeans() {
		return itemBeans;
	}

	public void setItemBeans(List<VoteItemBean> mItems) {
		// A null argument is ignored and keeps the current items; otherwise the contents are
		// swapped and the grid is redrawn.
		if(mItems != null){
			itemBeans.clear();
			itemBeans.addAll(mItems);
			if(quickAdapter != null){
				quickAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public VoteItem2(Context context,AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public VoteItem2(Context context) {
		this(context, null);
	}

	/**
	 * 提交投票结果
	 * @param szsupportid 被投票用户id
	 */
	private void submitVote(String szsupportid) {
		// Without a voteDesktop, nothing is sent and no callback is invoked here.
		if(voteDesktop != null){
			voteDesktop.startPopularSel(voteId, szsupportid);
			if(callback != null){
				callback.onClick(VoteItem2.this);
			}
		}
	}

	//点击观看大图
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VoteItemBean item = (VoteItemBean)parent.getItemAtPosition(position);
		View voteView = LayoutInflater.from(getContext()).inflate(R.layout.vote_item_image_layout, null);
		//关闭
		Button cancel = (Button)voteView.findViewById(R.id.cancel_vote_image);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		//名称
		TextView voteName = (TextView) voteView.findViewById(R.id.vote_item_name);
		voteName.setText(item.getVoteName());
		//头像
		ImageView voteImageView = (ImageView) voteView.findViewById(R.id.vote_item_image);
		if(item.getBitmap() != null){
			voteImageView.setImageBitmap(item.getBitmap());
		}
		dialog = new RenvifenDialog();
		dialog.setContentView(voteView);
		dialog.show();
	}

	/**
	 * Called by the event bus while the view is registered; it only forwards to callback and
	 * leaves the selection and confirm state unchanged.
	 */
	@Subscribe
	public void subscribeFinish(VoteFinishEvent finishEvent){
		if(callback != null){
			callback.onClick(this);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		BusProvider.getUIInstance().register(this) ;
		super.onAttachedToWindow();
	}
}
