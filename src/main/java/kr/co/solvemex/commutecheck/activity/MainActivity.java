/*
 * Hosts the main screen and picks between MainFragment and a single reused V4MainFragment, using
 * the beta and closed-old-version flags from BaseActivity. onCreate loads the user and both place
 * lists before it attaches a fragment. onResume first re-syncs the fragment, then checks location
 * permission and starts GPS updates, which go only to the v4 fragment. onPause stops those
 * updates. Back needs a second press within two seconds, and gaining window focus can show a
 * one-time beta opt-in popup.
 */
package kr.co.solvemex.commutecheck.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.fragment.MainFragment;
import kr.co.solvemex.commutecheck.fragment.V4MainFragment;
import kr.co.solvemex.commutecheck.model.GpsManager;
import kr.co.solvemex.commutecheck.model.PlaceListSingleton;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.model.V4PlaceListSingleton;
import kr.co.solvemex.commutecheck.util.GpsUtil;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.util.Util;
import kr.co.solvemex.commutecheck.view.ConfirmPopupType2;

public class MainActivity extends BaseActivity {
  private boolean exitPending;
  private Toast exitToast;

  @Override
  protected boolean shouldAllowBack() {
    // A veto from BaseActivity wins, so the exit toast and the pending flag are never touched when
    // the base class refuses.
    if (!super.shouldAllowBack()) return false;

    // a second back press within two seconds closes the app
    if (exitPending) {
      // The toast is cancelled so it does not stay on screen after the app closes.
      exitToast.cancel();
      return true;
    }

    exitToast.show();
    exitPending = true;
    // The flag is cleared 2000 ms later on the current looper. For example, a press at 0 ms shows
    // the toast and a press at 1500 ms exits, but a press at 2500 ms shows the toast again.
    new Handler(Looper.myLooper()).postDelayed(
            () -> exitPending = false
            , 2000
    );

    return false;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * One instance is created in onCreate and reused for every swap and for GPS delivery, while
   * MainFragment is built fresh each time.
   */
  V4MainFragment v4MainFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Runtime.getRuntime().gc();

    // Called for its side effect; the returned instance is discarded.
    User.getInstance(getBaseContext());
    exitPending = false;
    // Built once with the application context and reused by shouldAllowBack, which needs it
    // non-null.
    exitToast = Toast.makeText(getApplication(), getResources().getString(R.string.finish_check_msg), Toast.LENGTH_SHORT);
    v4MainFragment = new V4MainFragment();

    // Both place lists are loaded before either fragment is attached.
    V4PlaceListSingleton.INSTANCE.load(getBaseContext());
    PlaceListSingleton.INSTANCE.load(getBaseContext());

    boolean closedOld = isClosedOldVersion();

    // Either flag selects the v4 fragment; only when both are false does the older MainFragment
    // show.
    if(isUseBeta() || closedOld) replaceFragment(v4MainFragment);
    else{
      replaceFragment(new MainFragment());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Ends the updates that onResume requests, so none arrive while the activity is paused.
    GpsManager.getInstance().stopLocationUpdates();
  }

  @Override
  protected void onResume() {

    super.onResume();

    // Runs before the permission check so the fragment is switched even when that check returns
    // early.
    refreshMainFragment();

    // When the check returns false, this resume requests no GPS updates. Request code 2 differs
    // from the 0 used in onPermissionDenied.
    if(!Util.checkPermissions(MainActivity.this,
            new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }
            , 2,
            "위치정보", "내 위치를 표시")){
      return;
    }

    GpsUtil gpsUtil = new GpsUtil(MainActivity.this);

    gpsUtil.checkGps(hasGPSDevice -> {
      // Location is requested only when the device reports GPS hardware.
      if (hasGPSDevice) {
        GpsManager.getInstance().requestLocation(getBaseContext(), new GpsManager.LocationCallback() {
          @Override
          public void onCoordinatesChanged(GpsManager.GPSCoordinates coordinates) {
            Log.d("dbg", coordinates.latitude + ", " + coordinates.longitude + "in the main");
            // Only the v4 fragment receives coordinates; MainFragment gets none from here.
            if (v4MainFragment != null) {
              v4MainFragment.onGpsLocationChanged(coordinates);
            }
          }

          @Override
          public void onGpsDisabled() {
            GpsManager.getInstance().checkGpsSettings(openSettings -> {
            });
          }

          @Override
          public void onPermissionDenied() {

            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            // Asks again with request code 0 when GpsManager reports a denied permission.
            ActivityCompat.requestPermissions(MainActivity.this, permissions, 0);
          }

          @Override
          public void onMockLocationChanged(Location location) {

            // The flag is never reset, so the dialog appears at most once per activity instance.
            if (mockLocationDetected) return;

            // a mocked location ends the app after the user confirms
            if (Util.isMockLocation(location, getApplicationContext())) {
              mockLocationDetected = true;

              // The dialog cannot be cancelled, so the only way out is the OK button, which kills
              // the process.
              new MaterialAlertDialogBuilder(MainActivity.this, R.style.AlertDialogTheme)
                      .setTitle(R.string.mock_location_detect_title)
                      .setMessage(R.string.mock_location_detect_msg)
                      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          android.os.Process.killProcess(android.os.Process.myPid());
                          MainActivity.this.finish();
                        }
                      })
                      .setCancelable(false)
                      .create()
                      .show();
            }
          }

          @Override
          public void onLocationFailed() {

          }
        });
      }
    });
  }

  /**
   * Set in onMockLocationChanged and read there to keep repeated mocked fixes from stacking
   * dialogs.
   */
  boolean mockLocationDetected = false;

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // The beta popup is considered only when the stored boolean "user_work" is true.
    if(!PreferenceManager.getBoolean(getBaseContext(), "user_work")){
      return;
    }

    // The popup needs focus, ready false, beta not in use and the popup not yet dismissed. Both
    // buttons set ready and no-beta-popup, so after one answer it does not show again.
    if(hasFocus && !ready && !isUseBeta() && !isNoBetaPopup()){
      ConfirmPopupType2.Builder builder = new ConfirmPopupType2.Builder(MainActivity.this);
      builder.setTitle(getResources().getString(R.string.beta_alert_title));
      builder.setBody(getResources().getString(R.string.beta_alert_content));
      builder.setDescribe(getResources().getString(R.string.beta_alert_describe));
      builder.setOkButton(getResources().getString(R.string.beta_alert_confirm), view -> {
        ready = true;
        setUseBeta(true);
        setNoBetaPopup(true);
        // Only acceptance switches the screen at once; cancelling leaves the current fragment in
        // place.
        replaceFragment(v4MainFragment);
      });
      builder.setCloseButton(getResources().getString(R.string.beta_alert_cancel), view -> {
        ready = true;
        setUseBeta(false);
        setNoBetaPopup(true);
      });
      builder.build().show();
    }
  }

  public void refreshMainFragment(){
    // Same rule as onCreate, checked again on each resume because the flags can change while the
    // activity is in the background.
    boolean isUse = isUseBeta() || isClosedOldVersion();
    if(isUse){
      // A fragment is replaced only when its type mismatches the flag, so repeated resumes do not
      // rebuild the screen; the skip flag is set on the v4 fragment before the swap.
      if(currentFragment instanceof MainFragment){
        if(v4MainFragment != null) v4MainFragment.setSkipUserInfoLoad(true);
        replaceFragment(v4MainFragment);
      }
    }else{
      if(currentFragment instanceof V4MainFragment){
        if(v4MainFragment != null) v4MainFragment.setSkipUserInfoLoad(true);
        replaceFragment(new MainFragment());
      }
    }
  }

  @Override
  public void setOnBackButtonClickListener(View.OnClickListener onBackButtonClickListener) {
    super.setOnBackButtonClickListener(onBackButtonClickListener);
  }

  @Override
  public void onFragmentChanged(Fragment fragment) {
    super.onFragmentChanged(fragment);

  }
}
