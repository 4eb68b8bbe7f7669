/*
 * Shows a bottom sheet that lists work status types and records the one the user taps. A tap reads
 * the current GPS coordinates, checks them against the known places, and queues a request carrying
 * the stored commute key, the type id and an outside-area flag on the shared Volley queue. On a
 * response the sheet dismisses itself, shows a toast and hands the result to the registered
 * listener. The `statuses` array is shared between `setStatuses`, the adapter and the tap handler,
 * so it may be supplied before or after the view is created. `onCreateDialog` gives the sheet a
 * custom shape once it first expands.
 */
package kr.co.solvemex.commutecheck.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Objects;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.adapter.SimpleTextAdapter;
import kr.co.solvemex.commutecheck.model.GpsManager;
import kr.co.solvemex.commutecheck.model.V4PlaceListSingleton;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.UserWorkInfoResultDTO;
import kr.co.solvemex.commutecheck.network.dto.WorkStatusType;
import kr.co.solvemex.commutecheck.network.request.PostEtcTimeRecordRequest;
import kr.co.solvemex.commutecheck.util.PreferenceManager;

public class EtcCommuteBottomSheet extends BottomSheetDialogFragment {
    // RecyclerView
    private RecyclerView recyclerView;
    private SimpleTextAdapter adapter;
    private LinearLayoutManager layoutManager;

    private WorkStatusType[] statuses;

    OnResultListener resultListener;

    /**
     * Builds a drawable with the custom shape style but copies fill, tint, elevation and stroke
     * from the sheet's current background, so only the outline changes. The cast requires the
     * existing background to be a `MaterialShapeDrawable`.
     */
    private MaterialShapeDrawable createBackground(View v) {
        ShapeAppearanceModel shapeAppearanceModel =
                ShapeAppearanceModel.builder(getContext(), 0, R.style.CustomShapeAppearanceBottomSheetDialog)
                        .build();
        MaterialShapeDrawable background = (MaterialShapeDrawable) v.getBackground();
        MaterialShapeDrawable newBackground = new MaterialShapeDrawable(shapeAppearanceModel);
        // The elevation overlay needs a context, and `requireNonNull` throws if the fragment is no
        // longer attached.
        newBackground.initializeElevationOverlay(Objects.requireNonNull(getContext()));
        newBackground.setFillColor(background.getFillColor());
        newBackground.setTintList(background.getTintList());
        newBackground.setElevation(background.getElevation());
        newBackground.setStrokeWidth(background.getStrokeWidth());
        newBackground.setStrokeColor(background.getStrokeColor());

        return newBackground;
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The request is built before the GPS check, so a tap without coordinates creates it but
        // never queues it. A sheet opened before the statuses arrive starts empty, and
        // setStatuses fills it.
        adapter = new SimpleTextAdapter(getContext(), statuses == null ? new WorkStatusType[0] : statuses, (int i) -> {
            // The handler reads the field at tap time, so index i refers to whatever array
            // `setStatuses` last handed to the adapter.
            final WorkStatusType type = statuses[i];
            PostEtcTimeRecordRequest request = new PostEtcTimeRecordRequest(getContext(),
                    new SolvemexListenerV4<UserWorkInfoResultDTO>() {
                        @Override
                        public void onResponse(Context context, UserWorkInfoResultDTO result) {
                            // The toast uses the context passed to the listener, which stays
                            // usable after the sheet is dismissed.
                            dismiss();
                            Toast.makeText(context, R.string.commute_work_on_checked, Toast.LENGTH_SHORT).show();
                            if (resultListener != null) {
                                resultListener.onResult(result);
                            }
                        }
                    });

            GpsManager.GPSCoordinates coordinates = GpsManager.getInstance().getCoordinates();

            if (coordinates == null) {
                Toast.makeText(getContext(), getString(R.string.no_gps_data), Toast.LENGTH_SHORT).show();
                return;
            }

            // `inLocation` is true inside a known place, and the request takes its negation as the
            // outside flag.
            boolean insideOfficeArea = V4PlaceListSingleton.INSTANCE.inLocation(coordinates);
            // Sends the stored commute key, the chosen type id and the outside flag together; all
            // three come from the state at tap time.
            request.setParams(PreferenceManager.getString(getContext(), "commute_key"),
                    type.getId(), !insideOfficeArea);
            // The response comes back through the listener above, and nothing is sent when the GPS
            // check returned early.
            SolvemexVolley.getInstance().getRequestQueue().add(request);
        });

        recyclerView.setAdapter(adapter);

        // Each row gets the custom divider drawable instead of the default one.
        DividerItemDecoration dividerVertical = new DividerItemDecoration(recyclerView.getContext(), LinearLayout.VERTICAL);
        dividerVertical.setDrawable(recyclerView.getContext().getResources().getDrawable(R.drawable.recyclerview_divider));
        recyclerView.addItemDecoration(dividerVertical);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because `BottomSheetDialogFragment` creates a `BottomSheetDialog`.
        Dialog d = super.onCreateDialog(savedInstanceState);
        ((BottomSheetDialog) d).getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override public void onStateChanged(View bottomSheet, int newState) {
                // The background is swapped only on expansion, and no other state puts the old one
                // back.
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ViewCompat.setBackground(bottomSheet, createBackground(bottomSheet));
                }
            }
            @Override public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view is not attached here because the dialog attaches the returned view itself.
        View view = layoutInflater.inflate(R.layout.bottom_sheet, viewGroup, false);
        setupRecyclerView(view);
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialog;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.resultListener = onResultListener;
    }

    /**
     * If the view is not built yet, the array is only stored and `setupRecyclerView` picks it up.
     * Otherwise it is pushed to the adapter and every row is redrawn.
     */
    public void setStatuses(WorkStatusType[] statuses) {
        this.statuses = statuses;
        if (this.adapter != null) {
            this.adapter.setTypes(this.statuses);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the server result after a successful record, and is called only if set before the
     * response arrives.
     */
    public interface OnResultListener {
        void onResult(UserWorkInfoResultDTO userWorkInfoResult);
    }
}
