package com.melriza.ykgjj.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * One record made of CommonBean rows (a stage of the loan progress, a month of a repayment
 * plan); lists of it travel in Intents.
 */
public class ListCommonBean implements Serializable {
    private List<CommonBean> list;

    public List<CommonBean> getList() {
        return list;
    }

    public void setList(List<CommonBean> list) {
        this.list = list;
    }
}
