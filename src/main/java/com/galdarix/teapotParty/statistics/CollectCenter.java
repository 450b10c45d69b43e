/*
 * Keeps one instance, created when the class loads, that registers itself on the default EventBus
 * so every posted CollectEvent reaches onEvent. Source gives each click origin a string id.
 * unRegister detaches that shared instance from the bus.
 */
package com.galdarix.teapotParty.statistics;

import de.greenrobot.event.EventBus;

public class CollectCenter {

    public enum Source {
        LOGIN("1"), POT_MODE("2"), WATER_MAP("3"), ENCYCLOPEDIA("4"),
        HOT_TOPIC("5"), TEA_HISTORY("6"), TEA_CULTURE("7"),
        BANNER("8"), SHOP("9");

        public String id;

        Source(String sourceId){
            id = sourceId;
        }
    }

    private static CollectCenter mInstance = new CollectCenter();

    public static CollectCenter getInstance() {
        return mInstance;
    }

    private CollectCenter() {
        EventBus.getDefault().register(this);
    }

    public void unRegister(){
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called by EventBus on the posting thread for CollectEvent objects. CollectClickEvent
     * instances are matched here; other subtypes fall through.
     */
    public void onEvent(CollectEvent event){

        if(event instanceof CollectClickEvent){

        }
    }


}
