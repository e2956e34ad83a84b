/*
 * Builds a role-practice panel by inflating role_practise_course_layout and binding new adapters
 * to a camera Gallery, a message list and a member list. Each constructor calls initUI once, and
 * the fields hold the children looked up in the inflated tree.
 */
package com.renvifen.studentclient.rolepractise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.rolepractise.view.adpter.CameraAdapter;
import com.renvifen.studentclient.rolepractise.view.adpter.MemberAdapter;
import com.renvifen.studentclient.rolepractise.view.adpter.MessageAdapter;

public class CameraView extends LinearLayout {

    /**
     * Holds the root of the most recently inflated tree; every child field below is looked up
     * inside it rather than through this layout.
     */
    private View view;

    private Gallery camera_gallery;
    private CameraAdapter cameraAdapter;

    private ListView message_lv;
    private MessageAdapter messageAdapter;

    private EditText message_et;

    private Button message_send_bt;

    private LinearLayout flip_tip__ll;

    private ListView member_lv;
    private MemberAdapter memberAdapter;

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CameraView(Context context) {
        super(context);
        initUI();
    }

    /**
     * Each call inflates a fresh tree from role_practise_course_layout with no parent, builds
     * new adapters and adds the tree to this layout.
     */
    public void initUI() {
        // The null root means layout_ attributes on the inflated root are ignored, and addView
        // applies default LinearLayout params.
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.role_practise_course_layout, null);

        // Each adapter is built from this view's context and bound right away, so each list shows
        // whatever its adapter holds from construction.
        camera_gallery = (Gallery) view.findViewById(R.id.camera_gallery);
        cameraAdapter = new CameraAdapter(getContext());
        camera_gallery.setAdapter(cameraAdapter);

        message_lv = (ListView) view.findViewById(R.id.message_lv);
        messageAdapter = new MessageAdapter(getContext());
        message_lv.setAdapter(messageAdapter);

        message_et = (EditText) view.findViewById(R.id.message_et);
        message_send_bt = (Button) view.findViewById(R.id.message_send_bt);

        flip_tip__ll = (LinearLayout) view.findViewById(R.id.flip_tip__ll);

        member_lv = (ListView) view.findViewById(R.id.member_lv);
        memberAdapter = new MemberAdapter(getContext());
        member_lv.setAdapter(memberAdapter);

        addView(view);
    }

}
