package com.galmera.gameplus.impl.object;

/**
 * Reply of the login-limit data query. No field of it is read yet, so none is bound.
 */
public class LimitDataResponse {
}
