package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * Carries only the reply map, no code; the receiver inspects the map itself.
 */
public interface Callback {
    void callback(Map<?, ?> map);
}
