package com.tf.show.util.jproxy;

/**
 * Quick View와 Parsing 중의 메모리 부족 여부를 판단해준다.
 * <p>
 */

public interface IShowMemoryManager {
    
    /**
     * 메모리 사용량을 Threshold와 비교하여 더 이상 Parsing을 할 수 없으면 true를 리턴한다.
     * 
     * @return Threshold보다 크면 true, 작다면 false
     */
    public boolean isDangerMemory();
    
    /**
     * 계속 Parsing이 가능한지 체크한다.
     * 
     * @return true / false
     */
    public boolean isDangerParsableMemory();
}
