package com.sollerio.greencar.bean;

import java.io.Serializable;

/**
 * One question of a form item, built on the device: its text, its index in the item's question
 * list (as id), the item's id, whether it is ticked (choice items) and the answer (text items).
 * Kept in the form's draft file.
 */
public class QuestChildBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String str;
    private String id;
    private String parentId;
    private boolean checked;
    private String content;

    public QuestChildBean(String str, String id, String parentId, boolean checked, String content) {
        this.str = str;
        this.id = id;
        this.parentId = parentId;
        this.checked = checked;
        this.content = content;
    }

    public String getStr() {
        return str;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
