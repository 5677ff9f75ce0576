/*
 * Public class that declares no fields or methods.
 */
package com.yh.xcy.okhttpimage;

public class MyUploadListener {
}
