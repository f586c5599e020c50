package com.seldavio.parents.model;

/**
 * A bus position update. BusTrackingActivity only declares fields of this type, so it holds
 * nothing yet.
 */
public class BusLocationUpdate {
}
