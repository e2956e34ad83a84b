package com.valdetra.studentclient.translate;

/**
 * One member of a translation session's student list: id, language, name and role.
 */
public class TranslateItem {
    private String id;
    private String lang;
    private String name;
    private int role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
