/*
 * Shows a live map of users and ride requests and lets a taxi user accept a client's request from
 * a marker's info window. onCreate reads the signed-in user from the intent, opens the local
 * coordinates database, builds one reusable info window with accept, cancel and details buttons,
 * and asks for the map asynchronously. onMapReady installs the info-window adapter, starts the
 * location service and launches a background thread that runs startAct, which polls the remote
 * database in a loop. startAct sends each row to the handler as a message, and the handler
 * rebuilds the markers and three caches on the UI thread. The caches are keyed by a user's noCni,
 * which is also each marker's title, so the info window finds a marker's user and destination by
 * its title.
 */
package com.zalteto.taxigetme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class MapTrafficActivity extends FragmentActivity implements
		OnMapReadyCallback {

	/**
	 * Signed-in user from the "utilisateur" extra; its type decides which buttons show, and its
	 * address is overwritten with the current position on each refresh.
	 */
	Utilisateur utilisateur;
	/**
	 * Assigned only in onMapReady; the handler and route tasks draw on it.
	 */
	GoogleMap map;
	BitmapDescriptor client;
	BitmapDescriptor taxi;
	/**
	 * Open requests (no taxi assigned yet), keyed by the client's noCni; recreated empty on every
	 * "clear" message.
	 */
	HashMap<String, Coordonnees> mapDestinations;
	/**
	 * Every user from the last polling pass, keyed by noCni, so marker titles can be resolved back
	 * to a user.
	 */
	HashMap<String, Utilisateur> mapUtilisateurs;
	/**
	 * Rides that already have a taxi and a statut below 3, keyed by the client's noCni.
	 */
	HashMap<String, Coordonnees> mapDestinationsPret;
	TextView textView1;
	AlertDialog.Builder showDetails;
	private DBAdapter_Coordonnees dbc;
	/**
	 * Reset on every refresh and extended by each marker position, so the camera frames everything
	 * drawn in the current pass.
	 */
	LatLngBounds.Builder builder;
	int padding = 50;
	/**
	 * Volatile because the polling thread reads it while onDestroy writes it on the UI thread.
	 */
	volatile boolean flag = true;

	/**
	 * Title of the marker whose info window was last built; the handler uses it to request that
	 * user's route again after a refresh.
	 */
	static private String currentUserId = "";
	private TextView infoSnippet;
	private Button buttonAccept;
	private Button buttonCancel;
	private Button buttonDetails;
	private ViewGroup infoWindow;

	private GoogleMap.InfoWindowAdapter infoWindowAdapter;

	static MapWrapperLayout mapWrapperLayout;

	/**
	 * Rounds to the nearest pixel: 59 dp at density 2.0 gives 59 * 2 + 0.5 = 118.5, cast to 118;
	 * at density 1.5 it gives 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop after its current pass, and removeCallbacksAndMessages(null) drops
		// refresh messages still queued for the handler.
		flag = false;
		handler.removeCallbacksAndMessages(null);
		if (dbc != null)
			dbc.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mon_traffic);

		client = BitmapDescriptorFactory.fromResource(R.drawable.marker_user);

		taxi = BitmapDescriptorFactory.fromResource(R.drawable.marker_taxi);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		// View for Info Windows
		this.infoWindow = (ViewGroup) getLayoutInflater().inflate(
				R.layout.info_window, null);
		this.infoSnippet = (TextView) this.infoWindow.findViewById(R.id.snippet);
		this.buttonAccept = (Button) this.infoWindow
				.findViewById(R.id.button_accept);
		this.buttonDetails = (Button) this.infoWindow
				.findViewById(R.id.button_details);
		this.buttonCancel = (Button) this.infoWindow
				.findViewById(R.id.button_cancel);
		// Without the extra, or if reading the user fails, the activity shows a message and
		// finishes; the return skips the remaining setup, which depends on utilisateur.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			try {
				utilisateur = (Utilisateur) extra.getSerializable("utilisateur");
				textView1.setText(getString(R.string.bienvenue) + " "
						+ utilisateur.getPrenom());
			} catch (Exception e) {
				e.printStackTrace();
				MainActivity
				.affiche(
						"Aucun profil actif détecté... Veuillez svp redémarrer l'application.",
						this);
				finish();
				return;
			}
		} else {
			MainActivity
					.affiche(
							"Aucun profil actif détecté... Veuillez svp redémarrer l'application.",
							this);
			finish();
			return;
		}
		// Opened here and closed in onDestroy; the handler saves the user's current position
		// through it.
		dbc = new DBAdapter_Coordonnees(this);
		dbc.open();
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// onMapReady runs later, once the map is ready.
		mapFragment.getMapAsync(this);
		// listeners
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		// Each listener gets its button plus a normal and a pressed drawable; onClickConfirmed
		// receives the marker passed in earlier through setMarker.
		final OnInfoWindowElemTouchListener buttonAcceptListener = new OnInfoWindowElemTouchListener(
				this.buttonAccept, this.getResources().getDrawable(
						R.drawable.accept), this.getResources().getDrawable(
						R.drawable.acceptpressed)) {

			@Override
			protected void onClickConfirmed(View v, final Marker marker) {
				AlertDialog.Builder ad = new AlertDialog.Builder(MapTrafficActivity.this);
				// The marker title is the client's noCni, the key into mapUtilisateurs.
				final Utilisateur user = mapUtilisateurs.get(marker.getTitle());
				ad.setTitle("Confirm?");
				ad.setMessage("Confirmez vous l'acceptation de "
						+ user.getNom() + " " + user.getPrenom()
						+ " dans votre taxi ?");
				ad.setNegativeButton("no",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								// do nothing
							}
						});
				ad.setPositiveButton("yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								Toast.makeText(MapTrafficActivity.this,
										"transaction en cours...",
										Toast.LENGTH_LONG).show();
								// The JDBC update runs on its own thread because it blocks. The
								// "is null" condition matches only a request that no taxi has
								// taken yet. Once it matches, the request leaves the
								// open-destination query on the next polling pass.
								Thread t = new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											PreparedStatement st = connection.getInstance()
													.prepareStatement("update destination set nocnitaximen=?  where nocniclient=? and nocnitaximen is null ");
											st.setString(1, utilisateur.getNoCni());
											st.setString(2, user.getNoCni());
											st.execute();
											st.close();
										} catch (Exception e) {
											// A failure is only reported through afficheErreur;
											// nothing is shown on screen here.
											SaveMyLocationOnline.afficheErreur("message "
													+ e.getMessage());
										}
									}
								});
								t.start();

							}
						});
				ad.show();
			}
		};
		this.buttonAccept.setOnTouchListener(buttonAcceptListener);
		final OnInfoWindowElemTouchListener buttonCancelListener = new OnInfoWindowElemTouchListener(
				this.buttonCancel, this.getResources().getDrawable(
						R.drawable.cancel), this.getResources().getDrawable(
						R.drawable.cancelpressed)) {
			@Override
			protected void onClickConfirmed(View v, final Marker marker) {
				// Cancel only closes the info window; nothing is written to the database.
				marker.hideInfoWindow();
			}
		};
		this.buttonCancel.setOnTouchListener(buttonCancelListener);

		final OnInfoWindowElemTouchListener buttonDetailsListener = new OnInfoWindowElemTouchListener(
				this.buttonDetails, this.getResources().getDrawable(
						R.drawable.details), this.getResources().getDrawable(
						R.drawable.detailspressed)) {
			@Override
			protected void onClickConfirmed(View v, final Marker marker) {
				// For a taxi user, the details dialog's buttons call the other two listeners, so
				// accepting from here goes through the same confirmation dialog.
				showDetails = new AlertDialog.Builder(MapTrafficActivity.this);
				final Utilisateur user = mapUtilisateurs.get(marker.getTitle());
				final Coordonnees arrivee = mapDestinations.get(marker
						.getTitle());
				showDetails.setTitle("destination's details");
				showDetails.setMessage("je m'appelle " + user.getNom() + " "
						+ user.getPrenom() + ", je souhaite me rendre à "
						+ arrivee.getDescription());
				showDetails.setIcon(getResources().getDrawable(
						R.drawable.destinations));
				if (utilisateur.getType() == Utilisateur.TAXIMEN) {
					showDetails.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									buttonCancelListener.onClickConfirmed(v,
											marker);
								}
							});
					showDetails.setPositiveButton("accept",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									buttonAcceptListener.onClickConfirmed(v,
											marker);
								}
							});
				}
				showDetails.show();
			}
		};// buttonDetailsListener

		this.buttonDetails.setOnTouchListener(buttonDetailsListener);

		// Returning null from getInfoWindow keeps the map's default frame and makes it call
		// getInfoContents for the content.
		this.infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(final Marker marker) {
				try {
					 

					// Recorded before anything else so a later refresh knows which user's route to
					// draw again.
					currentUserId = marker.getTitle();
					Utilisateur user = mapUtilisateurs.get(currentUserId);

					mapWrapperLayout.setMarkerWithInfoWindow(marker,
							infoWindow);
 
					// A ride already in a taxi gets a blue route from the client's last position
					// to the destination.
					if (mapDestinationsPret.containsKey(currentUserId)) {
						Coordonnees arriveepret = mapDestinationsPret
								.get(currentUserId);
						LatLng from = new LatLng(user.getAdresse()
								.getLatitude(), user.getAdresse()
								.getLongitude());
						LatLng to = new LatLng(arriveepret.getLatitude(),
								arriveepret.getLongitude());
						GetRouteTask getRoute = new GetRouteTask(
								MapTrafficActivity.this, map ,from,to,Color.BLUE);
						try {
							getRoute.execute();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									MapTrafficActivity.this,
									"Pas d'accès à internet. La route ne peut pas être trouvée...",
									Toast.LENGTH_LONG).show();
						}
					}

					// A marker whose title has no open request shows only its snippet and name,
					// with all three buttons hidden.
					if (!mapDestinations.containsKey(currentUserId)) {
						buttonAccept.setVisibility(View.INVISIBLE);
						buttonDetails.setVisibility(View.INVISIBLE);
						buttonCancel.setVisibility(View.INVISIBLE);
						infoSnippet.setText(marker.getSnippet()
								+ "\n\n je m'appelle " + user.getNom() + " "
								+ user.getPrenom());
						return infoWindow;
					}
					
					buttonAccept.setVisibility(View.VISIBLE);
					buttonCancel.setVisibility(View.VISIBLE);
					buttonDetails.setVisibility(View.VISIBLE);
					// A client keeps only the details button; only a taxi user can accept or
					// cancel.
					if (utilisateur.getType() == Utilisateur.CLIENT) {
						buttonAccept.setVisibility(View.INVISIBLE);
						buttonCancel.setVisibility(View.INVISIBLE);
					}

					Coordonnees arrivee = mapDestinations.get(currentUserId);
					// Setting up the infoWindow with current's marker info
					infoSnippet.setText(marker.getSnippet()
							+ "\n\n je m'appelle " + user.getNom() + " "
							+ user.getPrenom()
							+ ", je souhaite me rendre à "
							+ arrivee.getDescription());
					// Points all three listeners at this marker so their clicks act on it.
					buttonAcceptListener.setMarker(marker);
					buttonCancelListener.setMarker(marker);
					buttonDetailsListener.setMarker(marker);
					LatLng from = new LatLng(user.getAdresse().getLatitude(),
							user.getAdresse().getLongitude());
					LatLng to = new LatLng(arrivee.getLatitude(),
							arrivee.getLongitude());
					GetRouteTask getRoute = new GetRouteTask(
							MapTrafficActivity.this, map, from, to);
					try {
						getRoute.execute();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								MapTrafficActivity.this,
								"Pas d'accès à internet. La route ne peut pas être trouvée...",
								Toast.LENGTH_LONG).show();
					}

					return infoWindow;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							MapTrafficActivity.this,
							"Pas d'accès à internet. La route ne peut pas être trouvée...",
							Toast.LENGTH_LONG).show();
					return null;
				}
			}
		};

	}

	/**
	 * Called once the map is available: sets up the info window adapter,
	 * places the user's marker, starts the location service and launches the
	 * refresh thread.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		
		// Setting up the infoWindow with current's marker info
		map.setInfoWindowAdapter(infoWindowAdapter);

		// 39 + 20 dp is converted to pixels for the wrapper layout, which also receives the map.
		mapWrapperLayout.init(map, getPixelsFromDp(this, 39 + 20));

		LatLng userAdress = new LatLng(utilisateur.getAdresse().getLatitude(),
				utilisateur.getAdresse().getLongitude());

		// The own marker is titled with the first name, not noCni, and the first "clear" message
		// erases it.
		map.addMarker(new MarkerOptions().position(userAdress).title(
				utilisateur.getPrenom()));
		map.moveCamera(CameraUpdateFactory.newLatLng(userAdress));
		// Zooms in on the user first; later refreshes reframe the camera with the bounds builder.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(userAdress, 20));
		map.setMyLocationEnabled(true);
		try {
			MainActivity.affiche(
					"lancment du service de localisation continue...", this);
			// Starts the continuous location service with the user, and also passes the user
			// through the static setter.
			Intent intent = new Intent(this, SaveMyLocationOnline.class);
			intent.putExtra("utilisateur", utilisateur);
			startService(intent);

			SaveMyLocationOnline.setUtilisateur(this.utilisateur);

			// map is assigned inside the try, before the polling thread starts, so the handler has
			// a map to draw on.
			this.map = map;
		} catch (Exception e) {
			e.printStackTrace();
			MainActivity.affiche("impossible de lancer le service "
					+ e.getMessage(), this);
		}
		// The polling runs off the UI thread because JDBC calls block.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					startAct();
				} catch (Exception e) {
					e.printStackTrace();
					SaveMyLocationOnline.afficheErreur("erreur de connection... " + e.getMessage());
				}
			}
		});
		t.start();
	}

	/**
	 * Reuses one Statement for all passes. Each pass sends "clear", one message per user row, then
	 * open destinations, then in-progress rides, then sleeps FREQUENCE ms. The handler processes
	 * messages in the order they were sent, so the caches are reset first and each ride's taxi is
	 * already cached when its message arrives.
	 */
	protected void startAct() {
		// boucle de rafraichissement de données, jusqu'à la destruction de l'écran
		try {
			Statement st = connection.getInstance().createStatement();
			while (flag) {
				// Column 3 holds the serialized user, which fromString turns back into an
				// Utilisateur.
				ResultSet rs = st.executeQuery("select * from utilisateur");
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putSerializable("clear", "clear");
				msg.setData(data);
				handler.sendMessage(msg);
				while (rs.next()) {// tous les utilisateurs
					Utilisateur user = (Utilisateur) SaveMyLocationOnline
							.fromString(rs.getString(3));
					msg = handler.obtainMessage();
					data = new Bundle();
					data.putSerializable("utilisateur", user);
					msg.setData(data);

					handler.sendMessage(msg);
				}
				// destinations clients
				rs = st.executeQuery("select * from destination where nocnitaximen is null");
				while (rs.next()) {
					Coordonnees coordArrivee = (Coordonnees) SaveMyLocationOnline
							.fromString(rs.getString(rs.findColumn("arrivee")));
					msg = handler.obtainMessage();
					data = new Bundle();
					data.putSerializable("arrivee", coordArrivee);
					data.putSerializable("noCNIUser", rs.getString(rs
							.findColumn("nocniclient")));
					msg.setData(data);
					handler.sendMessage(msg);
				}
				//course en cours
				rs = st.executeQuery("select * from destination where nocnitaximen is not null and statut<3");
				while (rs.next()) {
					Coordonnees coordArrivee = (Coordonnees) SaveMyLocationOnline
							.fromString(rs.getString(rs.findColumn("arrivee")));
					msg = handler.obtainMessage();
					data = new Bundle();
					data.putSerializable("arrivee_pret", coordArrivee);
					data.putSerializable("noCNIUser", rs.getString(rs
							.findColumn("nocniclient")));
					data.putSerializable("noCNITaximen", rs.getString(rs
							.findColumn("nocnitaximen")));
					msg.setData(data);
					handler.sendMessage(msg);
				}
				// An interrupt is only logged; the loop keeps running until flag is false.
				try {
					// pause entre deux rafraichissements
					Thread.sleep(SaveMyLocationOnline.FREQUENCE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The statement is closed only when the loop ends normally.
			st.close();
		} catch (Exception e) {
			e.printStackTrace();
			SaveMyLocationOnline.afficheErreur("message1 " + e.getMessage());
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, which
	 * is the UI thread; all map drawing happens here. Each message carries one key that selects
	 * its branch.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Start of a refresh: clears every marker and polyline, replaces the three caches and
			// restarts the camera bounds.
			if (msg.getData().containsKey("clear")) {// on efface l'ancien
				// affichage
				map.clear();
				mapDestinations = new HashMap<String, Coordonnees>();// on purge
																	// tout le
																	// cache
				mapUtilisateurs = new HashMap<String, Utilisateur>();
				mapDestinationsPret = new HashMap<String, Coordonnees>();
				msg.getData().remove("clear");
				builder = new LatLngBounds.Builder();// on reinitialise le
														// builder(relatif au
														// zoom automatique de
														// camera)
				if (map.getMyLocation() != null) {// on enregitre notre position
													// actuelle
					SaveMyLocationOnline.latitude = map.getMyLocation()
							.getLatitude();
					SaveMyLocationOnline.longitude = map.getMyLocation()
							.getLongitude();
					utilisateur.getAdresse().setLatitude(
							SaveMyLocationOnline.latitude);
					utilisateur.getAdresse().setLongitude(
							SaveMyLocationOnline.longitude);
					long i = 0;
					try {
						i = dbc.save(utilisateur.getAdresse());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					if (i == -1) {
						SaveMyLocationOnline.afficheErreur("erreur de sauvegarde des coordonnes actuelles de l'utilisateur dans la bd (MapTrafficActivity)");
					}
				}
			} else if (msg.getData().containsKey("utilisateur")) {
				Utilisateur user = (Utilisateur) msg.getData().getSerializable(
						"utilisateur");
				LatLng userAdress = new LatLng(user.getAdresse().getLatitude(),
						user.getAdresse().getLongitude());

				// The camera is animated after each user; with three users it is animated three
				// times, and the last animation frames all three.
				mapUtilisateurs.put(user.getNoCni(), user);

				builder.include(userAdress);
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder
						.build(), padding));

				// Client users get the client icon; any other type gets the taxi icon.
				if (user.getType() == Utilisateur.CLIENT) {
					map.addMarker(new MarkerOptions().position(userAdress)
							.title(user.getNoCni()).snippet("Ma Position-Client")
							.icon(client));
				} else {
					map.addMarker(new MarkerOptions().position(userAdress)
							.title(user.getNoCni())
							.snippet("Ma Position-Taximen").icon(taxi));
				}
			} else if (msg.getData().containsKey("arrivee")) {
				Coordonnees coordArrivee = (Coordonnees) msg.getData()
						.getSerializable("arrivee");
				LatLng coordAdress = new LatLng(coordArrivee.getLatitude(),
						coordArrivee.getLongitude());
				// Titled with the client's noCni like the client's own marker, so both markers
				// open the same info window.
				mapDestinations
						.put(msg.getData().getString("noCNIUser"), coordArrivee);

				map.addMarker(new MarkerOptions().position(coordAdress)
						.title(msg.getData().getString("noCNIUser"))
						.snippet("Ma Destination")
						.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

				// zoom automatique
				builder.include(coordAdress);
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder
						.build(), padding));
				// map.clear removed everything drawn at the start of the pass, so the route for
				// the user whose info window was last shown is requested again.
				if (msg.getData().getString("noCNIUser")
						.equals(currentUserId)) {
					Utilisateur user = mapUtilisateurs.get(currentUserId);
					Coordonnees arrivee = mapDestinations.get(currentUserId);
					LatLng from = new LatLng(user.getAdresse().getLatitude(),
							user.getAdresse().getLongitude());
					LatLng to = new LatLng(arrivee.getLatitude(),
							arrivee.getLongitude());
					GetRouteTask getRoute = new GetRouteTask(
							MapTrafficActivity.this, map, from, to);
					try {
						getRoute.execute();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								MapTrafficActivity.this,
								"Pas d'accès à internet. La route ne peut pas être trouvée...",
								Toast.LENGTH_LONG).show();
					}
				}
			}// arrivee
			else if (msg.getData().containsKey("arrivee_pret")) {
				Coordonnees coordArrivee = (Coordonnees) msg.getData()
						.getSerializable("arrivee_pret");
				LatLng coordAdress = new LatLng(coordArrivee.getLatitude(),
						coordArrivee.getLongitude());
				mapDestinationsPret
						.put(msg.getData().getString("noCNIUser"), coordArrivee);
				// Found among the users cached earlier in the same pass; its name and noCni go
				// into the snippet.
				Utilisateur taximen = mapUtilisateurs.get(msg.getData()
						.getString("noCNITaximen"));

				map.addMarker(new MarkerOptions()
						.position(coordAdress)
						.title(msg.getData().getString("noCNIUser"))
						.snippet("Ma Destination - En route dans le taxi de "+taximen.getNom()+" "+taximen.getPrenom()+" ("+taximen.getNoCni()+")")
						.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));

				// zoom automatique
				builder.include(coordAdress);
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder
						.build(), padding));
				if (msg.getData().getString("noCNIUser")
						.equals(currentUserId)) {
					Utilisateur user = mapUtilisateurs.get(currentUserId);
					Coordonnees arrivee = mapDestinationsPret.get(currentUserId);
					LatLng from = new LatLng(user.getAdresse().getLatitude(),
							user.getAdresse().getLongitude());
					LatLng to = new LatLng(arrivee.getLatitude(),
							arrivee.getLongitude());
					GetRouteTask getRoute = new GetRouteTask(
							MapTrafficActivity.this, map, from, to,Color.BLUE);
					try {
						getRoute.execute();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								MapTrafficActivity.this,
								"Pas d'accès à internet. La route ne peut pas être trouvée...",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			// affichage d'erreur
			else if (msg.getData().containsKey("2")) {
				// Shows the string under key "2" as a long toast.
				Toast.makeText(MapTrafficActivity.this,
						msg.getData().getString("2"), Toast.LENGTH_LONG).show();
			}

		}
	};// Handler
}// main class
