// Stand-in for EaseUI's EaseConstant: the app's Constants and Constant extend it and use none of its fields.
package com.hyphenate.easeui;

public class EaseConstant {
}
