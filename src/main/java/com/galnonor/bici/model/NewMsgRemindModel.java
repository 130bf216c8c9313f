/*
 * Holds two int values with getters and setters; both read 0 until set.
 */
package com.galnonor.bici.model;

public class NewMsgRemindModel {
    /**
     * daiyingzhan：待应战
     yijieshu：已结束
     */
    private int daiyingzhan;
    /**
     * Not Serializable, unlike MsgModel; both ints accept any value, including negatives.
     */
    private int yijieshu;

    public int getDaiyingzhan() {
        return daiyingzhan;
    }

    public void setDaiyingzhan(int daiyingzhan) {
        this.daiyingzhan = daiyingzhan;
    }

    public int getYijieshu() {
        return yijieshu;
    }

    public void setYijieshu(int yijieshu) {
        this.yijieshu = yijieshu;
    }
}
