/*
 * Holds a mutable core thread count that starts at THREAD_POOL_CORE_INITIAL_NUM, 3, and changes
 * only through the setter, which applies no bounds.
 */
package com.galdarix.teapotParty.usdk;

public class ThreadPoolConfig {

    public static final int THREAD_POOL_CORE_INITIAL_NUM=3;

    private int coreThreadNum = THREAD_POOL_CORE_INITIAL_NUM;

    public ThreadPoolConfig() {
    }

    /**
     * 获得核心线程大小
     */
    public int getCoreThreadNum() {
        return coreThreadNum;
    }

    public void setCoreThreadNum(int coreThreadNum) {
        this.coreThreadNum = coreThreadNum;
    }
}
