/*
 * Holds the names of the permissions declared in the app manifest as string constants, grouped in
 * a nested permission class.
 */
package com.yh.xcy;

/**
 * 自动生成的帮助类, 用于导入在Manifest中声明的权限. 
 *
 * <p>此类在编译时自动生成. 内容完全由您应用的
 * <code>AndroidManifest.xml</code> 文件中的&lt;permission&gt;元素确定. 
 */
  public final class Manifest { 
  public static final class permission {
    public static final String C2D_MESSAGE="com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
  }
}
