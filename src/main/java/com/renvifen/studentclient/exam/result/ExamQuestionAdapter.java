package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.exam.test.SelectLayout;

import java.util.List;
import java.util.Vector;

/**
 * List rows by type: 0 is the paper header, 1 a group title, 12 is fully hidden, and every other
 * type is a question with a score.
 */
public class ExamQuestionAdapter extends BaseListAdapter<CObj> {
	private int selectedPositon = -1;
	/**
	 * The header's total score comes from this separate instance, not from the list items.
	 */
	private CExamPapers cExamPapers = new CExamPapers();
	
	public ExamQuestionAdapter(Context mContext, List<CObj> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(View convertView, int position, Object value) {
		CObj item = (CObj) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.result_question_list_item_layout, null);
		}
		TextView questionTypeTv = (TextView) ViewHolderUtil.get(convertView, R.id.question_type_tv);
		TextView questionNameTv = (TextView) ViewHolderUtil.get(convertView, R.id.question_name_tv);
		TextView scoreTv = (TextView) ViewHolderUtil.get(convertView, R.id.score_tv);
		String type = "";
		int mType = item.getM_nType();
		// Types outside 0 to 12 leave the label empty.
		switch (mType) {
		case 0:
			type = mContext.getString(com.renvifen.sdk.R.string.question_lsit);
			break;
		case 1:
			type = item.getM_csText();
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
		case 6:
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
		}
		
		if( mType == 0 ){
			questionNameTv.setVisibility( View.GONE );
			scoreTv.setVisibility( View.VISIBLE );
			questionTypeTv.setVisibility( View.VISIBLE );
			String totalCoreStr = cExamPapers.GetExamTotalScoreStr(); 
			cExamPapers.GetTheFinalScore();
			// The header shows student score over paper total, for example 85/100. The student
			// score is cut to an int.
			String  ratioScoreStr = (int)item.getStudentScore()+"/"+totalCoreStr;
			scoreTv.setText( ratioScoreStr );
			int black = mContext.getResources().getColor( R.color.black );
			scoreTv.setTextColor( black );
			questionTypeTv.setText( type );
		}else if( mType == 1 ){
			questionNameTv.setVisibility( View.GONE );
			scoreTv.setVisibility( View.GONE );
			questionTypeTv.setVisibility( View.VISIBLE );
			questionTypeTv.setText(mContext.getResources().getString(R.string.text_group)+item.getM_nGroupID()+":"+type );
		}else if( mType == 12 ){
			questionNameTv.setVisibility( View.GONE );
			scoreTv.setVisibility( View.GONE );
			questionTypeTv.setVisibility( View.GONE );
		}else{
			questionNameTv.setVisibility( View.VISIBLE );
			scoreTv.setVisibility( View.VISIBLE );
			questionTypeTv.setVisibility( View.VISIBLE );
			questionTypeTv.setText( type );
			questionNameTv.setText( item.getM_nSortID()+"、"+item.getM_csText() );
			// Both scores are cut to int before comparing. So 2.5 out of 3 shows 2/3 in red, and
			// 3.0 out of 3.0 shows 3/3 in black.
			int totlaScore = (int)item.getObjScore();
			int mScore = (int)item.getStudentScore();
			String rationStr = mScore+"/"+totlaScore;
			scoreTv.setText( rationStr );
			if( mScore == totlaScore ){
				int black = Color.parseColor("#000000");
				scoreTv.setTextColor( black );
			}else{
				int red = Color.parseColor("#FF0000");
				scoreTv.setTextColor( red );
			}
			
		}
		// The background is set in both branches because a recycled convertView keeps the previous
		// row's background.
		if( selectedPositon == position ){
			convertView.setBackgroundResource( R.drawable.item_pressed );
		}else {
			convertView.setBackgroundColor( mContext.getResources().getColor( R.color.white ) );
		}
		//# 填空去掉[##]
		if (item.getM_nType() == 5 && position != 0) {
			// These overrides run after the layout above and replace the question text for types
			// 5, 6, 9 and 2. Position 0 is never overridden.
			questionNameTv.setText( item.getM_nSortID()+"、"+StringUtils.getReplaceStr( item.getM_csText() ) );
		} else if (item.getM_nType() == 6 && position != 0) {
			//# 排除
			questionNameTv.setText(item.getM_nSortID()+"、"+StringUtils.getEliminateStr( item.getM_csText() ) );
		} else if (item.getM_nType() == 9 && position != 0) {
			//# 翻译替换掉[##]
			questionNameTv.setText(item.getM_nSortID()+"、"+StringUtils.getReplaceStr( item.getM_csText()) );
		} else if( item.getM_nType() == 2 && position != 0 ){
			questionNameTv.setText( item.getM_nSortID()+"、"+ SelectLayout.removeFormatSpecialString( item.getM_csText() ) );
		}
		return convertView;
	}
		
	/**
	 * 获取填空题的试题内容
	 * @param item
	 */
	public String getFillStr(CObj item){
		//# 获取选项内容
		Vector< CAnswer> answersVector = item.getM_verAnswer();
		
		// Each answer string wrapped in [##] markers becomes a blank. Example: "I [##]am[##] here"
		// with the answer "am" becomes "I ____ here". With no answers the text is returned
		// unchanged.
		String text = item.getM_csText();
		
		//# 填空题目项 - 填空题目
		String replacement = "____";
		
		if(answersVector != null){
			
			for(CAnswer cAnswer : answersVector){


				Vector<String> strVector = cAnswer.getM_csText();



				if(strVector != null){

					for(String str : strVector){

						if(str != null){
							String targetStr = "\\[##\\]"+str+"\\[##\\]";

							text = text.replaceAll(targetStr, replacement);
						}

					}
				}

			}
			return text;
		}else {
			return text;
		}
		
	}

	public int getSelectedPositon() {
		return selectedPositon;
	}

	public void setSelectedPositon(int selectedPositon) {
		this.selectedPositon = selectedPositon;
	}

}
