/*
 * Stand-in for the AppLovin MAX ad SDK, which is an ad service and is not rebuilt here. It only
 * lets the app run: no ad is ever served.
 */
package com.applovin.mediation;

public interface MaxError {
}
