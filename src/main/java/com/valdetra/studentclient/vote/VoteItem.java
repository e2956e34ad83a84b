/*
 * Shows up to four vote tiles and sends the tapped tile's position as the vote. The constructor
 * inflates the layout, collects each tile's image, cover, name and container into four parallel
 * lists, and makes each container show its cover and submit its index. setIds and setFiles fill
 * the names and images by index and reveal the matching tiles. Submission goes through voteDesktop
 * with voteId, which must both be set first, and then invokes callback. While attached, the view
 * is registered on the UI event bus and also invokes callback when a VoteFinishEvent arrives.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.logic.LTaskVoteDesktop;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class VoteItem extends LinearLayout{
	
	private ImageView voteImage1 ;
	private ImageView voteImage2 ;
	private ImageView voteImage3 ;
	private ImageView voteImage4 ;
	
	/**
	 * Index i in voteimages, converImages, voteNames and relativeLayouts always refers to the same
	 * tile, because the constructor adds the views in order 1 to 4.
	 */
	private List<ImageView> voteimages;
	
	private ImageView coverImage1 ;
	private ImageView coverImage2 ;
	private ImageView coverImage3 ;
	private ImageView coverImage4 ;
	
	private List<ImageView> converImages;
	
	
	private TextView voteName1 ;
	private TextView voteName2 ;
	private TextView voteName3 ;
	private TextView voteName4 ;
	
	private List<TextView> voteNames;

	private RelativeLayout voteLayout1;
	private RelativeLayout voteLayout2;
	private RelativeLayout voteLayout3;
	private RelativeLayout voteLayout4;
	
	
	
	private List<RelativeLayout> relativeLayouts ;
	
	
	/**
	 * Filled by setFiles and setIds; position i maps to tile i, so neither list may hold more than
	 * four entries.
	 */
	private List<String> files;
	private List<String> ids;
	
	/**
	 * Invoked after a vote is handed to voteDesktop and again for each VoteFinishEvent, with this
	 * view as the argument.
	 */
	private View.OnClickListener callback;
	

	public View.OnClickListener getCallback() {
		return callback;
	}

	public void setCallback(View.OnClickListener callback) {
		this.callback = callback;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	public void setVoteDesktop(LTaskVoteDesktop voteDesktop) {
		this.voteDesktop = voteDesktop;
	}

	private int voteId;

	private LTaskVoteDesktop voteDesktop;

	public VoteItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Passing this as the root attaches the inflated children directly to this LinearLayout,
		// so the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.vote_item_layout, this);
		
		voteimages = new ArrayList<ImageView>() ;
		converImages = new ArrayList<ImageView>() ;
		voteNames = new ArrayList<TextView>() ;
		relativeLayouts = new ArrayList<RelativeLayout>() ;
		
		voteImage1 =(ImageView) findViewById(R.id.vote_image_1) ;
		voteImage2 =(ImageView) findViewById(R.id.vote_image_2) ;
		voteImage3 =(ImageView) findViewById(R.id.vote_image_3) ;
		voteImage4 =(ImageView) findViewById(R.id.vote_image_4) ;
		voteimages.add(voteImage1) ;
		voteimages.add(voteImage2) ;
		voteimages.add(voteImage3) ;
		voteimages.add(voteImage4) ;
		
		coverImage1 =(ImageView) findViewById(R.id.vote_image_cover_1) ;
		coverImage2 =(ImageView) findViewById(R.id.vote_image_cover_2) ;
		coverImage3 =(ImageView) findViewById(R.id.vote_image_cover_3) ;
		coverImage4 =(ImageView) findViewById(R.id.vote_image_cover_4) ;
		converImages.add(coverImage1) ;
		converImages.add(coverImage2) ;
		converImages.add(coverImage3) ;
		converImages.add(coverImage4) ;
		
		voteName1 =(TextView) findViewById(R.id.vote_name_1) ;
		voteName2 =(TextView) findViewById(R.id.vote_name_2) ;
		voteName3 =(TextView) findViewById(R.id.vote_name_3) ;
		voteName4 =(TextView) findViewById(R.id.vote_name_4) ;
		voteNames.add(voteName1) ;
		voteNames.add(voteName2) ;
		voteNames.add(voteName3) ;
		voteNames.add(voteName4) ;
		
		voteLayout1 = (RelativeLayout)findViewById(R.id.vote_item_layout_1) ;
		voteLayout2 = (RelativeLayout)findViewById(R.id.vote_item_layout_2) ;
		voteLayout3 = (RelativeLayout)findViewById(R.id.vote_item_layout_3) ;
		voteLayout4 = (RelativeLayout)findViewById(R.id.vote_item_layout_4) ;
		relativeLayouts.add(voteLayout1) ;
		relativeLayouts.add(voteLayout2) ;
		relativeLayouts.add(voteLayout3) ;
		relativeLayouts.add(voteLayout4) ;
		
		// The vote sent is the tile's zero-based position as a string, not an entry of ids: the
		// first tile sends "0" and the fourth sends "3". The cover is shown before submitting, so
		// it appears even when no voteDesktop is set.
		voteLayout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				coverImage1.setVisibility(View.VISIBLE); 
				submitVote(String.valueOf(0));
			}
		});
		
		voteLayout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				coverImage2.setVisibility(View.VISIBLE); 
				submitVote(String.valueOf(1)) ;
			}
		});
		
		voteLayout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				coverImage3.setVisibility(View.VISIBLE); 
				submitVote(String.valueOf(2)) ;
			}
		});
		
		voteLayout4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				coverImage4.setVisibility(View.VISIBLE); 
				submitVote(String.valueOf(3)) ;
			}
		});
	}

	/**
	 * Does nothing, including skipping the callback, until setVoteDesktop has been called; voteId
	 * is sent as set, or 0 if it was never set.
	 */
	private void submitVote(String szsupportid) {
		if(voteDesktop != null){
			voteDesktop.startPopularSel(voteId, szsupportid);
			if(callback != null){
				callback.onClick(this);
			}
		}
	}

	public VoteItem(Context context,AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public VoteItem(Context context) {
		this(context, null);
	}

	public List<String> getIds() {
		return ids;
	}

	/**
	 * Each id becomes the visible label of tile i and makes that tile visible. Tiles beyond the
	 * list's size keep their layout's default visibility. A null list only clears the stored
	 * field.
	 */
	public void setIds(List<String> ids) {
		this.ids = ids;
		if(ids != null){
			for(int i = 0 ; i < ids.size() ; i++){
				String id = ids.get(i) ;
				RelativeLayout layout = relativeLayouts.get(i) ;
				if(layout != null)
				layout.setVisibility(View.VISIBLE); 
				TextView textView = voteNames.get(i) ;
				if(textView != null)
				textView.setText(id); 
			}
		}
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
		if(files != null){
			// Same index mapping as setIds: three files reveal tiles 0 to 2 and set their images.
			for(int i = 0 ; i < files.size() ; i++){
				String file = files.get(i) ;
				RelativeLayout layout = relativeLayouts.get(i) ;
				
				if(layout != null)
				layout.setVisibility(View.VISIBLE); 
				
				ImageView imageView = voteimages.get(i) ;
				if(imageView != null){
					try{
						// decodeFile returns null for a path it cannot decode, which leaves the
						// image view empty rather than throwing.
						imageView.setImageBitmap(BitmapFactory.decodeFile(file));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Subscribe
	public void subscribeFinish(VoteFinishEvent finishEvent){
		if(callback != null){
			callback.onClick(this);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Registration here pairs with unregister in onDetachedFromWindow, so subscribeFinish only
		// runs while the view is on screen.
		BusProvider.getUIInstance().register(this) ;
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		BusProvider.getUIInstance().unregister(this) ;
		super.onDetachedFromWindow();
	}
	
}
