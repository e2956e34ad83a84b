/*
 * Menu entry that adds to DbMenuEntity a menu id, a group id, an ordering sequence, an enabled
 * flag, an extra integer argument and an Intent to launch. All values are stored as given with no
 * checks, and the toString mixes these fields with the values read through the DbMenuEntity
 * getters.
 */
package com.renvifen.lib.entity;

import android.content.Intent;

import java.util.Arrays;

public class FunctionAssociateBean extends DbMenuEntity {

    private static final long serialVersionUID = 1L;
    private int menuId;
    private int groupId;
    private int menuSeq;
    /**
     * Enabled by default; otherArg starts at 0 and the Intent at null until setIntent is called.
     */
    private boolean menuEnable = true;
    private int otherArg = 0;
    /**
     * setIntent stores the reference it is given, so later changes to that Intent are seen here.
     */
    private Intent mintent = null;


    public void setIntent(Intent it) {
        mintent = it;
    }

    public Intent getIntent() {
        return mintent;
    }

    public int getOtherArg() {
        return otherArg;
    }

    public void setOtherArg(int otherArg) {
        this.otherArg = otherArg;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMenuSeq() {
        return menuSeq;
    }

    public void setMenuSeq(int menuSeq) {
        this.menuSeq = menuSeq;
    }

    public boolean isMenuEnable() {
        return menuEnable;
    }

    public void setMenuEnable(boolean menuEnable) {
        this.menuEnable = menuEnable;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    /**
     * @see com.renvifen.lib.entity.DbMenuEntity#toString()
     */
    @Override
    public String toString() {
        // Prints the conflict index array through Arrays.toString so its contents show rather than
        // the array identity; super.toString() is appended too, so the parent's own text is nested
        // inside this one.
        return "FunctionAssociateBean [menuId=" + menuId + ", groupId="
                + groupId + ", menuSeq=" + menuSeq + ", menuEnable="
                + menuEnable + ", isEnable()=" + isEnable()
                + ", getFloatwindowShow()=" + getFloatwindowShow()
                + ", getIdx()=" + getIdx() + ", getType()=" + getType()
                + ", getConfictIdex()=" + Arrays.toString(getConfictIdex())
                + ", getFragment()=" + getFragment() + ", getDesc()="
                + getDesc() + ", getSeq()=" + getSeq() + ", getCmdStr()="
                + getCmdStr() + ", getMenuName()=" + getMenuName()
                + ", getMenuIcon()=" + getMenuIcon() + ", hashCode()="
                + hashCode() + ", toString()=" + super.toString()
                + ", getClass()=" + getClass() + "]";
    }


}
