/*
 * Package-private three-value enum, usable only inside runtimepermissions.
 */
package com.yh.xcy.message.chat.runtimepermissions;

enum Permissions { GRANTED, DENIED, NOT_FOUND }
