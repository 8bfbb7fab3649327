package com.sollerio.greencar.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A smart-helper search keyword, kept in the xUtils database.
 */
@Table(name = "search_history")
public class SearchHistoryBean {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "key")
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
