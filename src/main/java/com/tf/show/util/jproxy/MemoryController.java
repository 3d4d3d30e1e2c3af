package com.tf.show.util.jproxy;

/**
 * 메모리 관리를 위해 release 될 대상을 구현하기 위한 인터페이스입니다.
 * <p>
 */

public interface MemoryController {
    /**
     * 메모리를 해제하기 위해 대상 클래스에서 작업해야될 코드를 구현하면 됩니다.
     */
    public void releaseMemory();
}
