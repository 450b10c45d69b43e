/*
 * Mutable CollectEvent that records where a click came from: a Source value, a caller-supplied
 * trigger time and the class that raised it. The constructor sets all three fields, and plain
 * getters and setters read or replace each one with no checks.
 */
package com.galdarix.teapotParty.statistics;

public class CollectClickEvent extends CollectEvent {
    private CollectCenter.Source source;// 事件来源
    private long triggerTime; // 事件触发的时间
    private Class<?> sourceClazz;// 产生该事件的类

    public CollectClickEvent(CollectCenter.Source source, long triggerTime, Class<?> sourceClazz) {
        this.source = source;
        this.triggerTime = triggerTime;
        this.sourceClazz = sourceClazz;
    }

    public CollectCenter.Source getSource() {
        return source;
    }

    public void setSource(CollectCenter.Source source) {
        this.source = source;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public Class<?> getSourceClazz() {
        return sourceClazz;
    }

    public void setSourceClazz(Class<?> sourceClazz) {
        this.sourceClazz = sourceClazz;
    }
}
