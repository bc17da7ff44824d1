package com.dm.asura.qcxdr.utils.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dm.asura.qcxdr.constant.BroadcastActions;
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.location.LocationModel;
import com.dm.asura.utils.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Locates the user's city through the system location service, and fills the city table from the
 * city list that ships with the app (assets/city.txt: a JSON array of {letter, code, name}).
 */
public class LocationHelper {

    static final String CITY_ASSET = "city.txt";

    /**
     * Fills the city table on a background thread. A table that already holds cities is kept, so
     * the recently chosen ones stay marked.
     */
    public static void loadCitiesAsync(Context context) {
        // The application context is used because the thread can outlive the calling screen.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LocationCityModel> stored = LocationCityDao.findAll();
                // A null result and an empty table both count as empty, so the table is filled.
                if (stored != null && stored.size() > 0) {
                    return;
                }
                try {
                    InputStream is = appContext.getAssets().open(CITY_ASSET);
                    // The charset is named so that Chinese names decode the same way on every
                    // device.
                    List<LocationCityModel> cities = new Gson().fromJson(new InputStreamReader(is, "utf8"),
                            new TypeToken<List<LocationCityModel>>() {
                            }.getType());
                    is.close();
                    // This runs only after a successful parse. A failure is only logged and leaves
                    // the table empty, so the next call tries again.
                    LocationCityDao.replaceAll(cities);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Takes the newest known fix, or asks for one, when the location permission is granted. The
     * fix and its city are stored as the LocationModel and sent with ACTION_LOCATION_SUCCESS.
     */
    public static void startLocationUpdates(Activity activity) {
        final Context appContext = activity.getApplicationContext();
        // Without permission nothing is sent, so listeners get no broadcast at all.
        if (!PermissionUtils.hasLocationPermission(appContext)) {
            return;
        }
        final LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location last = null;
            // Only enabled providers are asked. The newest fix among them wins, compared by time.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            // A known fix is used however old it is, and no fresh update is requested.
            if (last != null) {
                resolveCity(appContext, last);
                return;
            }
            // The network provider is preferred over GPS. If neither is enabled, nothing happens.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                return;
            }
            // Delivers one fix on the main looper and then stops listening.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    resolveCity(appContext, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the city up off the main thread (the geocoder may go to the network), stores the
     * location, then broadcasts it on the main thread.
     */
    static void resolveCity(final Context context, final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocationModel model = new LocationModel();
                // Every fix gets a new random lid.
                model.lid = UUID.randomUUID().toString();
                model.latitude = location.getLatitude();
                model.longitude = location.getLongitude();
                try {
                    // Without a geocoder backend the city stays unset, but the location is still
                    // stored and broadcast.
                    if (Geocoder.isPresent()) {
                        // Locale.CHINA makes the place names come back in Chinese. Only one result
                        // is asked for.
                        List<Address> addresses = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(model.latitude, model.longitude, 1);
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);
                            // Municipalities such as 北京市 come back as the admin area only.
                            model.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                        }
                    }
                } catch (Exception e) {
                    // A geocoder failure, such as a network error, is only logged; the model is
                    // still saved without a city.
                    e.printStackTrace();
                }
                LocationModel.save(model);
                // Posted to the main looper so that receivers run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BroadcastActions.ACTION_LOCATION_SUCCESS);
                        intent.putExtra("location", model);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
            }
        }).start();
    }
}
