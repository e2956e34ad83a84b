/*
 * Pairs a recording's path with the SubjectTitle it belongs to, plus an optional roleCharacter.
 * The constructor sets only the path and the title, so roleCharacter stays null until
 * setRoleCharacter is called. RecordPlayBackAdapter reads the title for each row.
 */
package com.valdetra.studentclient.newtongue;

public class RecordInfo {
    /**
     * 路径地址
     */
    private String pathUrl;
    /**
     *  标题信息
     */
    private SubjectTitle subjectTitle;

    /**
     * 角色信息
     */
    private String roleCharacter;

    public RecordInfo(String pathUrl, SubjectTitle subjectTitle) {
        this.pathUrl = pathUrl;
        this.subjectTitle = subjectTitle;
    }

    public String getRoleCharacter() {
        return roleCharacter;
    }

    public void setRoleCharacter(String roleCharacter) {
        this.roleCharacter = roleCharacter;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public SubjectTitle getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(SubjectTitle subjectTitle) {
        this.subjectTitle = subjectTitle;
    }
}
