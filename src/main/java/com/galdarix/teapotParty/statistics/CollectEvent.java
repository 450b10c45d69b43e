package com.galdarix.teapotParty.statistics;

/**
 * Description :采集事件
 */
public class CollectEvent {
}
