package com.tellanix.glog;

import java.util.List;

/**
 * A model that can be written into a record as key/value pairs.
 */
public interface Kvable {
    List<Kv> toKvList();
}
