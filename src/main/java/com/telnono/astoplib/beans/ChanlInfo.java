/*
 * Holds one channel's display name and two numeric ids, chanlReal and chanlId, both set by the
 * constructor.
 */
package com.telnono.astoplib.beans;

public class ChanlInfo {
    /**
     * The name starts as an empty string, so getChanlName returns "" rather than null until it is
     * set.
     */
    private String chanlName = "";
    private int chanlReal;
    private int chanlId;

    public ChanlInfo(int chanlReal, int chanlId) {
        super();
        this.chanlReal = chanlReal;
        this.chanlId = chanlId;
    }

    public String getChanlName() {
        return chanlName;
    }

    public void setChanlName(String chanlName) {
        this.chanlName = chanlName;
    }

    public int getChanlReal() {
        return chanlReal;
    }

    public void setChanlReal(int chanlReal) {
        this.chanlReal = chanlReal;
    }

    public int getChanlId() {
        return chanlId;
    }

    public void setChanlId(int chanlId) {
        this.chanlId = chanlId;
    }

}
