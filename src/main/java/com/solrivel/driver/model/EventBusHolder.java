/*
 * Hands out the process-wide default EventBus, fetched on first call and then cached; getInstance
 * returns the same object.
 */
package com.solrivel.driver.model;

import org.greenrobot.eventbus.EventBus;

public class EventBusHolder {
    private static EventBus bus;
    public static EventBus getBus(){
        if(bus==null){
            bus= EventBus.getDefault();
        }
        return bus;
    }

    /**
     * The same bus as getBus.
     */
    public static EventBus getInstance(){
        return getBus();
    }
}
