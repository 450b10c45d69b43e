/*
 * Records a mode sent to a device, keyed by device MAC, with its type, delay, start time and total
 * length. It is saved to the database through LitePal's DataSupport. getFinishTime derives the end
 * time from the start time and the period.
 */
package com.galdarix.teapotParty.bean;

import org.litepal.crud.DataSupport;

/**
 * 已下发到设备的模式（立即执行或预约），按设备MAC保存
 */
public class PotModeInfo extends DataSupport {

    private String deviceMac;
    private String modeName;
    private int modeType;//3：立即执行，2：预约
    private int delay;//预约延时，分钟
    private long startTime;//开始时间，毫秒
    private int period;//模式总时长，分钟
    private String stepHint;
    private String orderId;

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getStepHint() {
        return stepHint;
    }

    public void setStepHint(String stepHint) {
        this.stepHint = stepHint;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 结束时间，毫秒：开始时间加上模式时长
     */
    public long getFinishTime() {
        // Only period * 60 is computed in int; the multiply by 1000L is done in long, so minutes
        // up to Integer.MAX_VALUE / 60 stay exact. For example, startTime 0 with period 90 gives
        // 90 * 60 * 1000 = 5,400,000 ms.
        return startTime + period * 60 * 1000L;
    }
}
