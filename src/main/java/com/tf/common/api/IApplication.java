package com.tf.common.api;

/**
 * Application에 관한 기초적인 기능 정의
 * 
 */
public interface IApplication 
{
  /**
   *  종료
   */
  public abstract boolean quit(int quitStatus);
  
  /**
   * Application의 종류 반환
   */
  public abstract int getType();
  
}
