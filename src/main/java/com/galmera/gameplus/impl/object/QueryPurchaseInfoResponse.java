package com.galmera.gameplus.impl.object;

/**
 * Reply of the purchase-info query by order id. No field of it is read yet, so none is bound.
 */
public class QueryPurchaseInfoResponse {
}
