/*
 * Feeds an expandable list with CObj groups, where childs holds one list of children per group at
 * the same index as groups. Group rows show only the group's text. Child rows show a type label
 * picked from the child's numeric type plus its text, and rows of type 1 are drawn as disabled
 * rows without a label. The highlighted row is chosen by selectedPositon, which holds only a child
 * index. The setter only stores that index, so the highlight changes when rows are bound again.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CObj;

import java.util.List;

public class CompositeExamExpandAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private List<CObj> groups;
	private List<List<CObj>> childs;
	/**
	 * -1 matches no child, because child positions start at 0.
	 */
	private int selectedPositon = -1;
	public CompositeExamExpandAdapter(Context mContext,List<CObj> groups,List<List<CObj>> childs){
		this.mContext = mContext;
		this.groups = groups;
		this.childs = childs;
	}
	
	public int getSelectedPositon() {
		return selectedPositon;
	}

	public void setSelectedPositon(int selectedPositon) {
		this.selectedPositon = selectedPositon;
	}

	@Override
	public int getGroupCount() {
		return groups != null? groups.size():0 ;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects childs to have an entry for every group index; a childs list shorter than groups
		// fails here.
		return childs != null? childs.get(groupPosition).size():0 ;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups != null? groups.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs != null? childs.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child index alone, so ids repeat across groups; hasStableIds returning
		// false matches that.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        CObj item = (CObj) getGroup(groupPosition);  
        // A recycled view keeps the enabled state, height, label visibility and background of the
        // child it last showed, which is why both branches below set all of them again.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.composite_question_group,null);  
        }  
        TextView groupName = (TextView) ViewHolderUtil.get(convertView,R.id.group_name);
        groupName.setText(item.getM_csText());
        
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        CObj item = (CObj) getChild(groupPosition, childPosition);  
        
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paper_question_list_item,null);  
        }
        TextView questionType = (TextView) ViewHolderUtil.get(convertView,R.id.question_type);
        TextView questionName = (TextView) ViewHolderUtil.get(convertView,R.id.question_name);
        
        // Type 1 rows are disabled, lose the type label, get a small minimum height and their own
        // background; every other type restores the defaults a recycled type 1 row may carry.
        if(item.getM_nType() ==1) {
        	convertView.setMinimumHeight(30);
        	convertView.setEnabled(false);
        	convertView.findViewById(R.id.type_layout).setVisibility(View.GONE);
        	convertView.setBackgroundResource(R.drawable.bg_exam_answer_normal);
        }
        else {
        	convertView.findViewById(R.id.type_layout).setVisibility(View.VISIBLE);
        	convertView.setEnabled(true);
        	convertView.setMinimumHeight((int)mContext.getResources().getDimension(R.dimen.list_item_heigth));
        	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    	String type = "";
		// Type 1 and any value without a case leave the label empty.
		switch (item.getM_nType()) {

		case 0:
			type = mContext.getString(R.string.text_head);
			break;

		case 2:
			type = mContext.getString(R.string.text_select);
			break;

		case 3:
			type = mContext.getString(R.string.text_judge);
			break;

		case 4:
			type = mContext.getString(R.string.text_simple);
			break;

		case 5:
			type = mContext.getString(R.string.text_fill);
			break;
			
		case 6://选择正确错误
			type = mContext.getString(R.string.text_chose_error);
			break;
			
		case 7:
			type = mContext.getString(R.string.text_ligature);
			break;
			
		case 8:
			type = mContext.getString(R.string.text_pic_chose);
			break;
			
		case 9:
			type = mContext.getString(R.string.text_translate);
			break;
			
		case 10:
			type = mContext.getString(R.string.text_pic_ligature);
			break;
			
		case 11:
			type = mContext.getString(R.string.text_sort);
			break;
			
		case 12:
			type = mContext.getString(R.string.text_xxxxxx);
			break;

		default:
			break;
		}
		questionType.setText(type);
		questionName.setText(item.getM_csText());
		// Only the child index is compared, so with selectedPositon 2 the third child of every
		// expanded group is highlighted.
		if(selectedPositon == childPosition) {
			convertView.setBackgroundResource(R.drawable.item_pressed);
		}
		else {
			// Type 1 rows skip this and keep the background set for them above.
			if(item.getM_nType() !=1)
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
 
}
