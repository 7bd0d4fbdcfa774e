/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest, northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2,
				(southwest.longitude + northeast.longitude) / 2);
	}

	public static final class Builder {
		private double sud = 90, nord = -90, ouest = 180, est = -180;

		public Builder include(LatLng point) {
			sud = Math.min(sud, point.latitude);
			nord = Math.max(nord, point.latitude);
			ouest = Math.min(ouest, point.longitude);
			est = Math.max(est, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (sud > nord) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(sud, ouest), new LatLng(nord, est));
		}
	}
}
