/*
 * Binds score entries to rows showing the student name, a readable form of the student's answers
 * and the answer score from the entry's CObj. The answer text depends on the question type code.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.sdk.exam.StisticsBean;

import java.util.List;
import java.util.Vector;

/**
 * 成绩单适配器
 */
public class ScoreAdapter extends BaseListAdapter<StisticsBean>{

  public ScoreAdapter(Context mContext, List<StisticsBean> list) {
    super(mContext, list);
  }

  @Override
  public View bindView(View convertView, int position, Object value) {
    StisticsBean item = (StisticsBean) value;
    if(convertView==null){
      convertView=mLInflater.inflate(R.layout.item_score, null);
    }
    TextView name = (TextView) ViewHolderUtil.get(convertView,R.id.student_name);
    TextView answer = (TextView) ViewHolderUtil.get(convertView,R.id.student_answer);
    TextView score = (TextView) ViewHolderUtil.get(convertView,R.id.score);
    // A null or empty name is shown as an empty string.
    name.setText(TextUtils.isEmpty(item.getStuName())?"":item.getStuName());
    answer.setText(getAnswerText(item.getcObj()));
    score.setText(String.valueOf(item.getcObj().GetStuAnswerScore()));
    return convertView;
  }
  /**
   * Joins the student answers with "、", skipping the separator after the last one. Types not
   * listed return an empty string.
   */
  protected String getAnswerText(CObj cObj){
    Vector<CStudentAnser> ansers=cObj.getM_verStuAnswer();
    StringBuffer sb=new StringBuffer();
    String answerContent="";
    switch (cObj.getM_nType()) {
    // For types 2, 6 and 8, each answer text is parsed as an integer index and turned into a
    // letter. For example, "0" and "2" become getCharacter(0)、getCharacter(2). Text that is not a
    // number makes Integer.valueOf throw NumberFormatException.
    case 2:
    case 6:
    case 8:
      for(int i=0;i<ansers.size();i++){
        CStudentAnser anser=ansers.get(i);
        sb.append(HelperUtils.getCharacter(Integer.valueOf(anser.getM_csText())));
        if(i!=ansers.size()-1){
          sb.append("、");
        }
      }
      answerContent=sb.toString();
      break;
    // "FALSE" and "TRUE" map to the wrong and right strings. Any other text adds nothing, though a
    // separator is still appended between entries.
    case 3:
      for(int i=0;i<ansers.size();i++){
        CStudentAnser anser=ansers.get(i);
        if("FALSE".equals(anser.getM_csText())){
          sb.append(mContext.getString(R.string.wrong));
        }else if("TRUE".equals(anser.getM_csText())){
          sb.append(mContext.getString(R.string.right));
        }
        if(i!=ansers.size()-1){
          sb.append("、");
        }
      }
      answerContent=sb.toString();
      break;
    // Type 5 shows each answer's raw text.
    case 5:
      for(int i=0;i<ansers.size();i++){
        CStudentAnser anser=ansers.get(i);
        sb.append(anser.getM_csText());
        if(i!=ansers.size()-1){
          sb.append("、");
        }
      }
      answerContent=sb.toString();
      break;
    default:
      break;
    }
    return answerContent;
  }

}
