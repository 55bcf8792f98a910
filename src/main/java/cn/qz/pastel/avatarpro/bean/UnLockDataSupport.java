package cn.qz.pastel.avatarpro.bean;

import org.litepal.crud.DataSupport;

/**
 * An unlocked item: its log path and when it was unlocked.
 */
public class UnLockDataSupport extends DataSupport {

    /**
     * The item's log path; null until set.
     */
    private String name;
    private long unLockTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnLockTime(long unLockTime) {
        this.unLockTime = unLockTime;
    }
}
