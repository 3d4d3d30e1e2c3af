package com.tf.common.api;

/**
 * Document 관련 기초적인 기능 정의
 * 
 */
public interface IDocument
{
}
