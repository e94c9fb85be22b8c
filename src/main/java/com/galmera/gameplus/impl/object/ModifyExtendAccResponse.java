package com.galmera.gameplus.impl.object;

/**
 * Reply of renaming an extended (small) account. No field of it is read yet, so none is bound.
 */
public class ModifyExtendAccResponse {
}
