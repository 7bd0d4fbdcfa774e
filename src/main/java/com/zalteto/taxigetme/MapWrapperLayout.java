package com.zalteto.taxigetme;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * La carte affiche la fenêtre d'info comme une image: ce layout passe à sa vue
 * les touchers qui tombent sur elle, pour que ses boutons puissent être pressés.
 */
public class MapWrapperLayout extends RelativeLayout {
	GoogleMap map;
	int bottomOffsetPixels;
	Marker marker;
	View infoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean traite = false;
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			// la fenêtre est centrée au-dessus du point du marqueur, à bottomOffsetPixels de lui
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copie = MotionEvent.obtain(ev);
			copie.offsetLocation(-point.x + infoWindow.getWidth() / 2,
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			traite = infoWindow.dispatchTouchEvent(copie);
			copie.recycle();
		}
		return traite || super.dispatchTouchEvent(ev);
	}
}
