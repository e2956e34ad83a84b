/*
 * Grid picker over six fixed palette colours that frames the selected cell in white and the others
 * in black. The selection is an index into the colour list. Setting a default colour maps that
 * colour to its index, and each change of selection re-binds the whole grid. The listener is told
 * only of user clicks, and it receives the colour value rather than the position.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;

public class ColorWidget extends LinearLayout implements AdapterView.OnItemClickListener {
    private GridView colorGridView;
    List<Integer> colorBeans;
    private QuickAdapter<Integer> adapter;
    /**
     * This is an index into colorBeans, and the adapter compares it with each cell's position to
     * choose the frame colour.
     */
    public int selectedPosition =0;
    private ColorSelectListener colorSelectListener;

    public ColorSelectListener getColorSelectListener() {
        return colorSelectListener;
    }

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    public static interface ColorSelectListener{
        public void onColorSelected(int color);
    }

    public ColorWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.color_widget_layout, this);
        colorGridView=(GridView) this.findViewById(R.id.color_gridview);
        colorBeans=new ArrayList<Integer>();

        // The order added here fixes each colour's position, and setDefaultColor matches against
        // these resolved ARGB values.
        colorBeans.add(getResources().getColor(com.renvifen.sdk.R.color.class_test_color_1));
        colorBeans.add(getResources().getColor(com.renvifen.sdk.R.color.class_test_color_2));
        colorBeans.add(getResources().getColor(com.renvifen.sdk.R.color.class_test_color_3));
        colorBeans.add(getResources().getColor(com.renvifen.sdk.R.color.class_test_color_4));
        colorBeans.add(getResources().getColor(com.renvifen.sdk.R.color.class_test_color_5));
        colorBeans.add(getResources().getColor(com.renvifen.sdk.R.color.class_test_color_6));
        // Each cell is filled with its colour, and its surrounding layout is painted white when
        // selected or black when not.
        adapter=new QuickAdapter<Integer>(context,R.layout.item_class_test_color_select,colorBeans) {
            @Override
            protected void convert(BaseAdapterHelper helper, Integer item) {
                helper.setBackgroundColor(R.id.item_color,item);
                View layout=helper.getView(R.id.item_color_layout);
                if(selectedPosition ==helper.getPosition()){
                    layout.setBackgroundColor(ColorWidget.this.getResources().getColor(R.color.white));
                }else{
                    layout.setBackgroundColor(ColorWidget.this.getResources().getColor(R.color.black));
                }
            }
        };
        colorGridView.setAdapter(adapter);
        colorGridView.setOnItemClickListener(this);
    }
    public ColorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWidget(Context context) {
        this(context, null);
    }
    int defaultColor;
    /**
     * This constructor preselects the cell holding the given colour once the grid is built.
     */
    public ColorWidget(Context context, int defaultcolor){
        this(context,null);
        setDefaultColor(defaultcolor);
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        // indexOf compares boxed Integers by value, so only an exact ARGB match is found. A colour
        // missing from the palette selects position 0, while defaultColor still keeps the value
        // that was passed in.
        int position=colorBeans.indexOf(defaultColor);
        if(position==-1){
            position=0;
        }
        setSelectPosition(position);
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    /**
     * There is no range check here. notifyDataSetChanged re-runs convert for the visible cells,
     * which clears the old highlight.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Programmatic calls to setSelectPosition or setDefaultColor do not reach the listener;
        // only this click path notifies it.
        setSelectPosition(position);
        if(colorSelectListener!=null ){
            colorSelectListener.onColorSelected((Integer)parent.getItemAtPosition(position));
        }
    }
}
