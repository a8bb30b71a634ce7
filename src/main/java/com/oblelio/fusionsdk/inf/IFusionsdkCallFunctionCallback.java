package com.oblelio.fusionsdk.inf;

/**
 * Handed to an adapter's callFunction for a later answer.
 */
public interface IFusionsdkCallFunctionCallback {
}
