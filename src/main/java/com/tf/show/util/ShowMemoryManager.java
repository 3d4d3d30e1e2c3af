package com.tf.show.util;

import com.tf.show.util.jproxy.MemoryController;

import java.util.ArrayList;

/**
 * Decides whether memory use is acceptable against fixed fractions of the maximum heap, asking
 * registered controllers to free memory when it is not.
 */
public class ShowMemoryManager {
    /** system runtime Object */
    public static final Runtime RUNTIME = Runtime.getRuntime();
    /** MAXIMUM HEAP SPACE */
    public static final long MAXIMUM_HEAP_SPACE = RUNTIME.maxMemory();
    /** application MAXIMUM HEAP SPACE */
    private static final double APP_MAXIMUM_HEAP_SPACE = MAXIMUM_HEAP_SPACE * 0.83D;
    /** parser MAXIMUM HEAP SPACE */
    private static final double PARSER_MAXIMUM_HEAP_SPACE = MAXIMUM_HEAP_SPACE * 0.73D;

    /** Instance of ShowMemoryManager */
    private static ShowMemoryManager mManager = new ShowMemoryManager();
    
    /** memory controller list */
    private ArrayList cList = new ArrayList();

    /**
     * Sets this memory manager to this abstraction's instance.
     * 
     * @param manager an instance of MemoryManager
     */
    public static void setInstance(ShowMemoryManager manager) {
        // Replaces the shared instance; controllers registered on the old instance stay with it.
        mManager = manager;
    }

    /**
     * Returns this abstraction's memory manager.
     * 
     * @return an instance of MemoryManager
     */
    public static ShowMemoryManager getInstance() {
        return mManager;
    } // getInstance()

    /**
     * Add MemoryController to controller list
     * 
     * @param mc
     *            MemoryController
     */
    public synchronized void addMemoryController(MemoryController mc) {
        cList.add(mc);
    }

    /**
     * Remove MemoryController from controller list
     * 
     * @param mc
     *            MemoryController
     */
    public synchronized void removeMemoryController(MemoryController mc) {
        // Removes only the first controller equal to the argument; later duplicates stay
        // registered.
        int size = cList.size();
        for (int i = 0; i < size; i++) {
            MemoryController controller = (MemoryController) cList.get(i);
            if(controller.equals(mc)) {
                cList.remove(controller);
                break;
            }
        }
    }
    
    public synchronized void removeAllMemoryController() {
        cList.clear();
    }

    /**
     * Checks whether the used memory is within the application's limit, asking the controllers
     * to release memory first if it is not.
     */
    public synchronized boolean isEnoughMemory() {
        // Checks the limit a second time after releasing, so false means memory stayed above 83%
        // of the maximum heap even after every controller released.
        boolean isEnough = true;
        if (isDangerMemory()) {
            releaseMemory();
            if (isDangerMemory()) {
                isEnough = false;
            }
        }
        return isEnough;
    }

    /**
     * Same as isEnoughMemory but against the lower parser limit of 73% of the maximum heap.
     */
    public synchronized boolean isEnoughParsingMemory() {
        boolean isEnough = true;
        if (isDangerParsableMemory()) {
            releaseMemory();
            if (isDangerParsableMemory()) {
                isEnough = false;
            }
        }
        return isEnough;
    }

    /**
     * Tells all memory controllers to release memory.
     */
    protected void releaseMemory() {
        // Called only from synchronized methods, so the list cannot change while it is walked.
        int size = cList.size();
        for (int i = 0; i < size; i++) {
            MemoryController controller = (MemoryController) cList.get(i);
            controller.releaseMemory();
        }
    } // releaseMemory()

    /**
     * Indicates if the used memory exceeds the application's limit.
     */
    public boolean isDangerMemory() {
        return (getUsedMemory() > APP_MAXIMUM_HEAP_SPACE);
    }

    /**
     * Indicates if the used memory exceeds the parser's limit.
     */
    public boolean isDangerParsableMemory() {
        return (getUsedMemory() > PARSER_MAXIMUM_HEAP_SPACE);
    }

    /**
     * Returns the amount of memory used.
     * 
     * @return the amount of memory used in bytes
     */
    public long getUsedMemory() {
        // Counts only memory the heap has already claimed, so with a 1000 MB maximum the
        // application limit is 830 MB.
        return RUNTIME.totalMemory() - RUNTIME.freeMemory();
    } // getUsedMemory()

}
