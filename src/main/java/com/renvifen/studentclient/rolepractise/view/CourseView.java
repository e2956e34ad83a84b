/*
 * Builds a course panel by inflating role_practise_course_layout, looking up a course area and a
 * profit section, and binding a new ProfitAdapter to the profit list; each constructor calls
 * initUI once.
 */
package com.renvifen.studentclient.rolepractise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.rolepractise.view.adpter.ProfitAdapter;

public class CourseView extends LinearLayout {

    private View view;

    private LinearLayout course_ll;

    private LinearLayout profit_ll;
    private TextView profit_tip_tv;
    private ListView profit_lv;
    private ProfitAdapter mProfitAdapter;



    public CourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public CourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CourseView(Context context) {
        super(context);
        initUI();
    }

    /**
     * Lookups go through the inflated root before it is attached. The null root drops that root's
     * layout_ attributes, and addView supplies default params.
     */
    private void initUI() {

        view = LayoutInflater.from(getContext()).inflate(
                R.layout.role_practise_course_layout, null);

        course_ll = (LinearLayout) view.findViewById(R.id.course_ll);

        profit_ll = (LinearLayout) view.findViewById(R.id.profit_ll);

        profit_tip_tv = (TextView) view.findViewById(R.id.profit_tip_tv);

        profit_lv = (ListView) view.findViewById(R.id.profit_lv);
        // The adapter takes this view's context and is bound at once, so the list shows whatever
        // it holds from construction.
        mProfitAdapter = new ProfitAdapter(getContext());
        profit_lv.setAdapter(mProfitAdapter);

        addView(view);
    }
}
