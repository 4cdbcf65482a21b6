package io.nlopez.smartlocation;

import android.location.Location;

/** Part of the SmartLocation stand-in: receives a location fix. */
public interface OnLocationUpdatedListener {

    void onLocationUpdated(Location location);
}
