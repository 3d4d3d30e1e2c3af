package com.tf.drawing.vml.model;

/**
 * このシェイプ内の要素を表す
 */
public interface VmlElement2 {
    /*
     * toVml()はvmlでは何も出力しない意味でnullを返す場合があります
     */
    public String toVml();
}
