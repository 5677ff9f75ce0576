/*
 * Declares an empty public class with no fields or methods.
 */
package com.yh.xcy.bean;

public class AbstractEntry {

}
