/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

/** Parameters of the version request: the query (GET) or the form (POST), in insertion order. */
public class HttpParams extends LinkedHashMap<String, Object> {
}
