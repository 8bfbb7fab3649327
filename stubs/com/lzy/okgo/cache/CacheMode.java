/* Replacement for OkGo 2.x (not served): written from the app's callers. */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
