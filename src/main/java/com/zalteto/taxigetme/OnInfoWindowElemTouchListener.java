package com.zalteto.taxigetme;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/** Un bouton de la fenêtre d'info: fond pressé tant qu'il est touché, clic quand on le relâche dessus. */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable fondNormal, fondPresse;
	private Marker marker;
	private boolean presse;

	public OnInfoWindowElemTouchListener(View view, Drawable fondNormal, Drawable fondPresse) {
		this.view = view;
		this.fondNormal = fondNormal;
		this.fondPresse = fondPresse;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean dessus = event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (dessus) {
				presser(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dessus) {
				break;
			}
			// sorti du bouton: relâché sans clic
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (presse) {
				presser(false);
				if (dessus && event.getActionMasked() == MotionEvent.ACTION_UP) {
					onClickConfirmed(view, marker);
				}
			}
		}
		return false;
	}

	private void presser(boolean presse) {
		this.presse = presse;
		view.setBackground(presse ? fondPresse : fondNormal);
		if (marker != null) {
			// la fenêtre d'info est une image: on la redessine
			marker.showInfoWindow();
		}
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
