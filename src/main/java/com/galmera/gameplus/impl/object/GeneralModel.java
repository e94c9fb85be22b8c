package com.galmera.gameplus.impl.object;

/**
 * Reply of calls whose data carries nothing the client reads (e.g. sending an SMS code); only code
 * and message matter.
 */
public class GeneralModel {
}
