/*
 * Binds exam answer options to rows with a letter from the displayed position, the option text, a
 * grid of attachments and a background that follows the selected state. Clicking an attachment
 * with a path opens its file, and if that fails a toast is shown.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;

import java.io.File;
import java.util.List;

public class OptionsAdapter extends BaseListAdapter<COption> {

  public OptionsAdapter(Context mContext, List<COption> list, CObj cObj) {
    super(mContext, list);
  }

  @Override
  public View bindView(View convertView, int position, Object value) {
    COption mOption = (COption) getItem(position);
    if (convertView == null) {
      convertView = mLInflater.inflate(R.layout.item_options, null);
    }
    // Resets the background so a recycled row does not keep the selected one. The switch below
    // overrides it.
    convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
    
    TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.option_name);
    TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.option_title);
    // For example, the first row gets getCharacter(0) and the third gets getCharacter(2).
    title.setText(HelperUtils.getCharacter(position));
    // Null or empty text clears the field, so a reused row shows no stale text.
    if (!TextUtils.isEmpty(mOption.getM_csText())) {
      textView.setText(mOption.getM_csText());
    } else {
      textView.setText("");
    }
    CustemGridView custemGridView = (CustemGridView) ViewHolderUtil.get(convertView,R.id.option_accessory);
    custemGridView.setAdapter(new AccessoryAdapter(mContext, mOption.getM_csAccessory()));
    // The position here is the attachment's index in the grid, not the option's.
    custemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        CAccessory item = (CAccessory) parent.getItemAtPosition(position);
        // Attachments with an empty path do nothing when clicked.
        if(!TextUtils.isEmpty(item.getM_csPath())){
          try{
          HelperUtils.openFile(mContext, new File(item.getM_csPath()));
          }catch (Exception e) {
            // On failure, the open_failed toast is posted through the clicked view, and the
            // exception is printed.
            view.post(new Runnable(){
              @Override
              public void run() {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show() ;
              }
            });
            e.printStackTrace();
          }
        }
      }
    });

    // Any other state keeps the normal background set above.
    switch (mOption.getSelectedState()) {
    case SelectedState_Selected:

      convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_selected); 
      break;
    case SelectedState_UnSelected:
      convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
      break;

    default:
      break;
    }
    return convertView;
  }

}
