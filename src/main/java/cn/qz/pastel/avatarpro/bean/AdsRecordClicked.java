/*
 * Plain persistence record: callers fill the counters and flags through the setters and store or
 * query it through LitePal's DataSupport base. The load flag and ad type have setters only, so
 * nothing here reads them back.
 */
package cn.qz.pastel.avatarpro.bean;

import org.litepal.crud.DataSupport;

/**
 * One shown ad: its clicks, leaves and grade. The field names are the column names.
 */
public class AdsRecordClicked extends DataSupport {

    /**
     * Java int and long fields default to zero, so a new record starts with no clicks, no leaves
     * and every flag cleared.
     */
    private int mAdClickedNum;
    private int mAdLeftNum;
    private int mAdLoadFlag;
    private long mAdLoadTime;
    private int mAdtype;
    private int mAdInvalidFlag;

    public int getmAdClickedNum() {
        return mAdClickedNum;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public int getmAdLeftNum() {
        return mAdLeftNum;
    }

    public void setmAdLeftNum(int mAdLeftNum) {
        this.mAdLeftNum = mAdLeftNum;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public long getmAdLoadTime() {
        return mAdLoadTime;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    public int getmAdInvalidFlag() {
        return mAdInvalidFlag;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }
}
