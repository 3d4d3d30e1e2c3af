package com.tf.show.util.jproxy;

import java.util.ArrayList;

/**
 * 메모리 관리를 위한 MemoryController 목록입니다.
 * MemoryController 클래스들을 추가하고 삭제할 수 있으며, 등록된 클래스들에 대해
 * 메모리 해제작업을 수행할 수 있습니다.
 * <p>
 */

public class MemoryControllerList {

    /** 등록된 MemoryController 목록 */
    private ArrayList<MemoryController> cList = new ArrayList<MemoryController>();
    
    /**
     * 해제될 대상 클래스를 등록합니다. 
     * 
     * @param controller 해제될 대상 클래스
     */
    public void addMemoryController(MemoryController controller) {
        // Duplicates and nulls are not rejected, so a controller added twice is released twice.
        cList.add(controller);
    }
    
    /**
     * 등록된 대상 클래스에 해제작업을 실행토록 합니다.
     */
    public void releaseMemory() {
        // Controllers are released in the order they were added. A null entry would throw here and
        // stop the loop.
        for (MemoryController mc : cList) {
            mc.releaseMemory();
        }
        
        // Runs only after every controller has released, so the freed objects can be collected.
        System.gc();
    }
    
    /**
     * ArrayList에 등록된 모든 대상 클래스를 삭제 합니다.
     */
    public void removeAllMemoryController() {
        // Removing the list from itself empties it, the same as clearing it.
        cList.removeAll(cList);
    }
    
    /**
     * 대상 클래스를 삭제 합니다.
     * 
     * @param controller 삭제하고자 하는 대상 클래스
     */
    public void removeMemoryController(MemoryController controller) {
        // Removes only the first matching entry; if the controller was added twice, one
        // registration stays.
        cList.remove(controller);
    } 
}
