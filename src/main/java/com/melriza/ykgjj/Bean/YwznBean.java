package com.melriza.ykgjj.Bean;

import java.io.Serializable;

/**
 * One node of the business guide, FAQ and forms trees (业务指南, 常见问题, 常用下载): id and pid
 * link it to its parent, floor is its level, leaf_doc tells whether it holds documents. Lists of
 * it travel in Intents.
 */
public class YwznBean implements Serializable {
    private String id;
    private String pid;
    private String floor;
    private String title;
    private String content;
    private String leaf_doc;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getFloor() {
        return floor;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLeaf_doc() {
        return leaf_doc;
    }
}
