package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import butterknife.ButterKnife;

import kr.co.solvemex.commutecheck.R;

public class CustomSpinner implements View.OnClickListener {

    /* 스피너 백그라운드 영역. */
    ViewGroup mBackground;
    /* 스피너. */
    Spinner mSpinner;
    /* 스피너를 사용할 수 있는 것을 알리는 뷰 */
    View mMoreView;

    /**
     * The fields are found again with findViewById after binding, so the later lookups are the
     * ones in effect.
     */
    public CustomSpinner(View view) {
        ButterKnife.bind(this, view);
        mBackground = (ViewGroup) view.findViewById(R.id.custom_spinner_wrapper);
        mSpinner = (Spinner) view.findViewById(R.id.custom_spinner);
        mMoreView = view.findViewById(R.id.custom_spinner_more_view);
        mBackground.setOnClickListener(this);
    }

    /**
     * Spinner의 Adapter 설정
     * @param adapter
     */
    public void setAdapter(SpinnerAdapter adapter) {
        mSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the wrapper's own clicks open the spinner, and only while it is enabled, so a
        // disabled spinner cannot be opened from the background.
        if (view.getId() == mBackground.getId() && mBackground.isEnabled() == true) {
            // 백그라운드 영역 클릭 시 스피너를 연다.
            mSpinner.performClick();
        }
    }

    /**
     * Spinner 아이템 선택에 따른 이벤트 리스너
     * @param onItemSelectedListener 호출시킬 리스너
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * 스피너 활성화/비활성화 설정
     * @param enabled 스피너 사용여부
     */
    public void setEnabled(boolean enabled){
        mSpinner.setEnabled(enabled);
        mBackground.setEnabled(enabled);
        // The more indicator is shown only while the spinner is usable.
        mMoreView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Spinner 선택 위치 설정
     */
    public void setSelection(int index){
        // The index must be within the adapter's item range.
        mSpinner.setSelection(index);
    }
}
