/*
 * Builds a title bar in code from styled attributes. It has two text slots on the left, a right
 * group that holds an icon view and a text view, a second right slot, and a title that fills the
 * space between them. The constructor reads color, size, drawable and text for each slot. It gives
 * each child a fixed id (the ID_ constants) that the RelativeLayout rules refer to. The visibility
 * setters then rewrite those rules, so that the neighbours close the gap left by a hidden slot.
 * Every click goes to one OnTitleBarClickListener, which can tell the slots apart by the clicked
 * view's id.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvifen.sdk.R;

/**
 * 简单的titlebar，可设置左右两边显示两个Text或1个text 1个image,中间文本
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * These ids are set by hand on the children and are only used within this layout's rules and
     * by click listeners. The value passed to onTitleBarClicked for the right group is the
     * LinearLayout with ID_RIGHT1, not the right1 TextView.
     */
    public static final int ID_TITLE = 0;
    public static final int ID_LEFT1 = 1;
    public static final int ID_LEFT2 = 2;
    public static final int ID_RIGHT1 = 3;// right1 的id为3
    public static final int ID_RIGHT2 = 4;// right2的提供给外部的id

    public interface OnTitleBarClickListener {
	public void onTitleBarClicked(View v);
    }

    private OnTitleBarClickListener barClickListener;

    public void setBarClickListener(OnTitleBarClickListener barClickListener) {
	this.barClickListener = barClickListener;
    }

    private LinearLayout layout;
    private TextView title;
    /**
     * image holds the right1 drawable as a compound drawable and sits before right1 inside the
     * same LinearLayout. The two together form the right1 slot.
     */
    private TextView left1, left2, right1, right2, image;

    public TitleBar(Context context, AttributeSet attrs) {
	super(context, attrs);
	TypedArray ta = context.obtainStyledAttributes(attrs,
		R.styleable.title_bar);

	// 20sp is converted to pixels because ta.getDimension also returns pixels. Every setTextSize
	// call below therefore uses COMPLEX_UNIT_PX.
	float defaultTextSize = TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());

	int left1TextColor = ta.getColor(R.styleable.title_bar_left1_text_color,
		getResources().getColor(android.R.color.white));
	float left1Textsize = ta.getDimension(R.styleable.title_bar_left1_text_size, defaultTextSize);
	Drawable left1Drawable = ta.getDrawable(R.styleable.title_bar_left1_drawable);
	String left1Text = ta.getString(R.styleable.title_bar_left1_text);
	left1 = new TextView(context);
	left1.setId(ID_LEFT1);
	left1.setText(left1Text);
	// A resolved color of 0 (fully transparent) is replaced with black, so that text can't be
	// invisible. The attribute's own default is white, which is non-zero.
	left1.setTextColor(left1TextColor == 0 ? getResources().getColor(
		R.color.black) : left1TextColor);
	left1.setTextSize(TypedValue.COMPLEX_UNIT_PX, left1Textsize);
	left1.setBackgroundResource(R.drawable.common_tab_bg);
	left1.setCompoundDrawablePadding(5);
	if (left1Drawable != null) {
	    // A Drawable given to setCompoundDrawables must already have bounds. Using its minimum
	    // size draws it at its natural size.
	    left1Drawable.setBounds(0, 0, left1Drawable.getMinimumWidth(),
		    left1Drawable.getMinimumHeight());
	}
	left1.setCompoundDrawables(left1Drawable, null, null, null);
	left1.setGravity(Gravity.CENTER);
	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.MATCH_PARENT);
	// In RelativeLayout, -1 is TRUE for boolean rules like this one. Passing 0 later clears the
	// rule.
	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	params.leftMargin = 5;
	params.rightMargin = 5;
	addView(left1, params);

	int left1TextColor2 = ta.getColor(R.styleable.title_bar_left2_text_color,
		getResources().getColor(android.R.color.white));
	float left1Textsize2 = ta.getDimension(R.styleable.title_bar_left2_text_size, defaultTextSize);
	Drawable left1Drawable2 = ta.getDrawable(R.styleable.title_bar_left2_drawable);
	String left1Text2 = ta.getString(R.styleable.title_bar_left2_text);
	left2 = new TextView(context);
	left2.setId(ID_LEFT2);
	left2.setText(left1Text2);
	left2.setTextColor(left1TextColor2 == 0 ? getResources().getColor(
		R.color.black) : left1TextColor2);
	left2.setTextSize(TypedValue.COMPLEX_UNIT_PX, left1Textsize2);
	left2.setBackgroundResource(R.drawable.common_tab_bg);
	left2.setCompoundDrawablePadding(5);
	if (left1Drawable2 != null) {
	    left1Drawable2.setBounds(0, 0, left1Drawable2.getMinimumWidth(),
		    left1Drawable2.getMinimumHeight());
	}
	left2.setCompoundDrawables(left1Drawable2, null, null, null);
	left2.setGravity(Gravity.CENTER);
	params = new LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.MATCH_PARENT);
	params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	// left1 was created just above and is visible by default, so at construction time left2 is
	// always placed to the right of left1.
	if (left1.getVisibility() == View.GONE) {
	    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	} else {
	    params.addRule(RelativeLayout.RIGHT_OF, left1.getId());
	}
	params.leftMargin = 5;
	params.rightMargin = 5;
	addView(left2, params);

	int right1TextColor = ta.getColor(R.styleable.title_bar_right1_text_color, getResources()
		.getColor(android.R.color.white));
	float right1TextSize = ta.getDimension(R.styleable.title_bar_right1_text_size, defaultTextSize);
	Drawable right1Drawable = ta.getDrawable(R.styleable.title_bar_right1_drawable);
	String right1Text = ta.getString(R.styleable.title_bar_right1_text);
	// right1 gets no id of its own. The LinearLayout that wraps it carries ID_RIGHT1, and right2's
	// LEFT_OF rule anchors to that wrapper.
	right1 = new TextView(context);
	right1.setText(right1Text);
	right1.setTextColor(right1TextColor == 0 ? getResources().getColor(
		R.color.black) : right1TextColor);
	right1.setTextSize(TypedValue.COMPLEX_UNIT_PX, right1TextSize);
	right1.setGravity(Gravity.CENTER);
	image = new TextView(context);
	image.setTextColor(right1TextColor == 0 ? getResources().getColor(
		R.color.black) : right1TextColor);
	image.setTextSize(TypedValue.COMPLEX_UNIT_PX, right1TextSize);
	image.setCompoundDrawablePadding(5);
	if (right1Drawable != null) {
	    right1Drawable.setBounds(0, 0, right1Drawable.getMinimumWidth(),
		    right1Drawable.getMinimumHeight());
	}
	image.setCompoundDrawables(right1Drawable, null, null, null);
	image.setGravity(Gravity.CENTER);

	// The wrapper, not right1, receives the background and the click listener, so the whole right1
	// group (icon and text) acts as one button.
	layout = new LinearLayout(context);
	layout.setBackgroundResource(R.drawable.common_tab_bg);
	layout.setGravity(Gravity.CENTER);
	layout.setId(ID_RIGHT1);
	layout.addView(image);
	layout.addView(right1);

	params = new LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.MATCH_PARENT);
	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	params.leftMargin = 5;
	params.rightMargin = 5;
	addView(layout, params);

	int right2TextColor = ta.getColor(R.styleable.title_bar_right2_text_color, getResources()
		.getColor(android.R.color.white));
	float right2TextSize = ta.getDimension(R.styleable.title_bar_right2_text_size, defaultTextSize);
	Drawable right2Drawable = ta.getDrawable(R.styleable.title_bar_right2_drawable);
	String right2Text = ta.getString(R.styleable.title_bar_right2_text);
	right2 = new TextView(context);
	right2.setId(ID_RIGHT2);
	right2.setText(right2Text);
	right2.setTextColor(right2TextColor == 0 ? getResources().getColor(
		R.color.black) : right2TextColor);
	right2.setTextSize(TypedValue.COMPLEX_UNIT_PX, right2TextSize);
	right2.setBackgroundResource(R.drawable.common_tab_bg);
	right2.setCompoundDrawablePadding(5);
	if (right2Drawable != null) {
	    right2Drawable.setBounds(0, 0, right2Drawable.getMinimumWidth(),
		    right2Drawable.getMinimumHeight());
	}
	right2.setCompoundDrawables(right2Drawable, null, null, null);
	right2.setGravity(Gravity.CENTER);
	params = new LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.MATCH_PARENT);
	params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	// right1 is visible here, so right2 is placed to the left of the right1 wrapper.
	if (right1.getVisibility() == View.GONE) {
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	} else {
	    params.addRule(RelativeLayout.LEFT_OF, layout.getId());
	}
	params.leftMargin = 5;
	params.rightMargin = 5;
	addView(right2, params);

	int titleTextColor = ta.getColor(R.styleable.title_bar_title_text_color,
		getResources().getColor(android.R.color.white));
	float titleTextSize = ta.getDimension(R.styleable.title_bar_title_text_size, defaultTextSize);
	String titileText = ta.getString(R.styleable.title_bar_title_text);
	title = new TextView(context);
	title.setId(ID_TITLE);
	title.setText(titileText);
	title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
	title.setTextColor(titleTextColor);
	title.setMarqueeRepeatLimit(-1);
	title.setSingleLine(true);
	title.setEllipsize(TextUtils.TruncateAt.END);
	title.setGravity(Gravity.CENTER);
	title.setPadding(10, 0, 10, 0);
	// The title is MATCH_PARENT but held between left2 and right2 by the RIGHT_OF and LEFT_OF
	// rules. Its centered gravity then centers the text within that gap.
	params = new LayoutParams(LayoutParams.MATCH_PARENT,
		LayoutParams.MATCH_PARENT);
	params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	params.addRule(RelativeLayout.RIGHT_OF, ID_LEFT2);
	params.addRule(RelativeLayout.LEFT_OF, ID_RIGHT2);
	addView(title, params);

	left1.setOnClickListener(this);
	left2.setOnClickListener(this);
	layout.setOnClickListener(this);
	right2.setOnClickListener(this);

	// The TypedArray is recycled only after every attribute has been read. Reading from it after
	// this point would not be valid.
	ta.recycle();
    }

    public TextView getLeft1() {
	return left1;
    }

    /**
     * The setters below only replace the field. The view added in the constructor stays in the
     * layout, so later setText, icon and visibility calls act on the new reference.
     */
    public void setLeft1(TextView left1) {
	this.left1 = left1;
    }

    public TextView getLeft2() {
	return left2;
    }

    public void setLeft2(TextView left2) {
	this.left2 = left2;
    }

    public TextView getRight1() {
	return right1;
    }

    public void setRight1(TextView right1) {
	this.right1 = right1;
    }

    public TextView getRight2() {
	return right2;
    }

    public void setRight2(TextView right2) {
	this.right2 = right2;
    }

    public TextView getTitle() {
	return title;
    }

    public void setTitle(TextView title) {
	this.title = title;
    }

    public TextView getImage() {
	return image;
    }

    /**
     * 设置left1 visible,如果left1不展示,left2放在左边，title(居中)放在left2右边
     * 
     * @param visible
     */
    public void setLeft1Visible(boolean visible) {
	// Hiding left1 moves left2 against the parent's left edge. Showing left1 clears that rule and
	// anchors left2 to the right of left1 again.
	if (left1 != null) {
	    left1.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	if (left1.getVisibility() == View.GONE) {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) left2
		    .getLayoutParams();
	    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

	} else {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) left2
		    .getLayoutParams();
	    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
	    params.addRule(RelativeLayout.RIGHT_OF, left1.getId());

	}

    }

    /**
     * 设置left2 visible,如果left2不展示,title(居中)放在left1右边
     * 
     * @param visible
     */
    public void setLeft2Visible(boolean visible) {
	if (left2 != null) {
	    left2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	if (left2.getVisibility() == View.GONE) {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title
		    .getLayoutParams();
	    // 1 is ID_LEFT1, so with left2 hidden the title's left edge follows left1.
	    params.addRule(RelativeLayout.RIGHT_OF, 1);

	} else {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title
		    .getLayoutParams();
	    params.addRule(RelativeLayout.RIGHT_OF, left2.getId());

	}

    }

    /**
     * 设置right1 visible,如果right1不展示,right2放在最右边，title(居中)放在right2左边
     * 
     * @param visible
     */
    public void setRight1Visible(boolean visible) {
	if (layout != null) {
	    layout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	// Mirrors setLeft1Visible on the right side, using the wrapper layout as the right1 slot and
	// right2 as its neighbour.
	if (layout.getVisibility() == View.GONE) {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right2
		    .getLayoutParams();
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

	} else {
	    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) right2
		    .getLayoutParams();
	    params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    params4.addRule(RelativeLayout.LEFT_OF, layout.getId());

	}

    }

    /**
     * 设置right2 visible,如果right2不展示,title(居中)放在right1左边
     * 
     * @param visible
     */
    public void setRight2Visible(boolean visible) {
	if (right2 != null) {
	    right2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	// With right2 hidden, the title's right edge moves to the right1 wrapper, ID_RIGHT1.
	if (right2.getVisibility() == View.GONE) {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title
		    .getLayoutParams();
	    params.addRule(RelativeLayout.LEFT_OF, ID_RIGHT1);

	} else {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title
		    .getLayoutParams();
	    params.addRule(RelativeLayout.LEFT_OF, ID_RIGHT2);

	}

    }

    /**
     * 设置title visible
     * 
     * @param visible
     */
    public void setTitleVisible(boolean visible) {
	if (title != null) {
	    title.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

    }

    /**
     * 设置title text
     * 
     * @param text
     */
    public void setTitleText(String text) {
	if (title != null) {
	    title.setText(text);
	}

    }

    /**
     * 设置left1 text
     * 
     * @param text
     */
    public void setLeft1Text(String text) {
	if (left1 != null) {
	    left1.setText(text);
	}

    }

    /**
     * 设置left2 text
     * 
     * @param text
     */
    public void setLeft2Text(String text) {
	if (left2 != null) {
	    left2.setText(text);
	}

    }

    /**
     * 设置right1 text
     * 
     * @param text
     */
    public void setRight1Text(String text) {
	if (right1 != null) {
	    right1.setText(text);
	}

    }

    /**
     * Unlike the text setters above it, this has no doc comment, but it works the same way: it is
     * a no-op only if the field is null.
     */
    public void setRight2Text(String text) {
	if (right2 != null) {
	    right2.setText(text);
	}
    }

    /**
     * Does the same as setTitleText.
     */
    public void seTitleText(String text) {
	if (title != null) {
	    title.setText(text);
	}
    }

    /**
     * 设置left1 icon
     * 
     * @param drawable
     */
    public void setLeft1Icon(Drawable drawable) {
	// A null drawable is ignored, so these icon setters can't clear an icon; they only replace it.
	// Bounds are set to the drawable's minimum size, as in the constructor.
	if (drawable != null) {
	    left1.setCompoundDrawablePadding(5);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    left1.setCompoundDrawables(drawable, null, null, null);
	}
    }

    /**
     * 设置left2 icon
     * 
     * @param drawable
     */
    public void setLeft2Icon(Drawable drawable) {
	if (drawable != null) {
	    left2.setCompoundDrawablePadding(5);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    left2.setCompoundDrawables(drawable, null, null, null);
	}
    }

    /**
     * 设置right1 icon
     * 
     * @param drawable
     */
    public void setRight1Icon(Drawable drawable) {
	// The right1 icon goes on the separate image view in the wrapper, not on right1, which holds
	// only text.
	if (drawable != null) {
	    image.setCompoundDrawablePadding(5);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    image.setCompoundDrawables(drawable, null, null, null);
	}
    }

    /**
     * 设置right2 icon
     * 
     * @param drawable
     */
    public void setRight2Icon(Drawable drawable) {
	if (drawable != null) {
	    right2.setCompoundDrawablePadding(5);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    right2.setCompoundDrawables(drawable, null, null, null);
	}
    }

    /**
     * All four clickable children share this handler. Callers compare v.getId() with ID_LEFT1,
     * ID_LEFT2, ID_RIGHT1 or ID_RIGHT2.
     */
    @Override
    public void onClick(View v) {
	if (barClickListener != null) {
	    barClickListener.onTitleBarClicked(v);
	}

    }

}
