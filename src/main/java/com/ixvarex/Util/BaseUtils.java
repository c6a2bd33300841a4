package com.ixvarex.Util;

/**
 * @Class: BaseUtils
 */
public class BaseUtils {

}
