package kr.co.solvemex.commutecheck.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import kr.co.solvemex.commutecheck.R;

/**
 * Dialog with two step layouts for adding a place; either button only dismisses it, and completed
 * is set by setCompleted once the read tag is registered.
 */
public class NfcAddDialog extends Dialog implements View.OnClickListener {

    ViewGroup mFirstStepLayout;
    ImageView mFirstAnimationView;
    TextView mFirstTextView;
    Button mFirstCancelBtn;

    ViewGroup mSecondStepLayout;
    TextView mSecondMainText;
    TextView mSecondSubText;
    ImageView mSecondCheckIcon;
    Button mSecondOkBtn;

    private boolean completed;

    public NfcAddDialog(Context context) {
        super(context);

        initWindow();
    }

    private void initWindow() {
        // Dialog Title 은 없는 것으로 하고, 그리고 투명하게
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        completed = false;
    }

    public boolean isCompleted() {
        return completed;
    }

    // 태그 등록이 끝나면 두 번째 단계를 보여준다
    public void setCompleted() {
        completed = true;
        mFirstStepLayout.setVisibility(View.GONE);
        mSecondStepLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_regist_place);

        // Views must be bound before the listeners and the animation below use them; binding after
        // setContentView finds them in the inflated layout.
        ButterKnife.bind(this);

        mFirstCancelBtn.setOnClickListener(this);
        mSecondOkBtn.setOnClickListener(this);

        ((AnimationDrawable) mFirstAnimationView.getDrawable()).start();
    }

    @Override
    public void onClick(View v) {
        // Both branches are empty, so every click, including one from any other view, just
        // dismisses.
        if (v.getId() == mFirstCancelBtn.getId()) {

        } else if (v.getId() == mSecondOkBtn.getId()) {

        }

        dismiss();
    }
}
