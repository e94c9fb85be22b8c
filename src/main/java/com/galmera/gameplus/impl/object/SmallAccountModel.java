package com.galmera.gameplus.impl.object;

/**
 * Reply of the small-account query. No field of it is read yet, so none is bound.
 */
public class SmallAccountModel {
}
