/*
 * One image for a Word template: the photo, as a URL String or a File, its optional size, and its
 * placeholder name.
 */
package com.ixvarex.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorldPhoto<E> implements Serializable {
    private E photo;
    private Float width;
    private Float height;
    private String replaceName; //模板里的占位变量
}
