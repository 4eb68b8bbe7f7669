/*
 * Drives one screen for an NFC place in three modes read from the fragment arguments: adding a new
 * place, viewing an existing one, or editing it. onCreateView binds the views and reads the mode
 * and place. initNetwork then picks the title and calls setEditable to fill the editors and lock
 * or unlock them, and getMenuItems offers the actions for the current mode. Menu actions check
 * input with checkInput and send delete or update requests through the shared Volley queue. Adding
 * waits for a tag scan, which reaches onNfcTagged while the registration dialog is showing, and
 * finishes the activity once the dialog reports completion.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.CommuteItemUpdateActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.PlaceListSingleton;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;
import kr.co.solvemex.commutecheck.network.request.DeleteNfcRequest;
import kr.co.solvemex.commutecheck.network.request.UpdateNfcRequest;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;
import kr.co.solvemex.commutecheck.view.NfcAddDialog;

public class BaseNfcFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The view fields are package-private because BaseNfcFragment_ViewBinding assigns them
     * directly when ButterKnife.bind runs.
     */
    EditText mNameEditor;

    ViewGroup mNameClearBtn;

    EditText mExplanationEditor;

    ViewGroup mExplanationClearBtn;

    ViewGroup mRegDateWrapper;

    TextView mRegDateText;

    ViewGroup mRegisterWrapper;

    TextView mRegisterText;

    /**
     * Screen mode: 1 adds, 0 views and 2 edits. The value -1 comes from arguments without a
     * type_nfc entry; it yields no menu items and a read-only detail screen.
     */
    private int mode;

    /**
     * Registration dialog, kept here so onNfcTagged can tell whether a scan arrives while it is
     * showing; it is null until the register action runs.
     */
    private NfcAddDialog nfcAddDialog;

    /**
     * Place being viewed or edited; it is null when the arguments carry no type_nfc_info.
     */
    private PlaceListDTO.Nfc nfcInfo;

    static {
        "android.com:pkg".getBytes();
    }

    public BaseNfcFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nfc_place, container, false);
        ButterKnife.bind(this, rootView);

        // Reset on each view creation, so onNfcTagged ignores scans until the register action
        // creates a new dialog.
        nfcAddDialog = null;

        // getArguments() returns null when the fragment was created without a bundle. The
        // NullPointerException is then caught, which leaves mode at its previous value (0 on a new
        // instance, the viewing mode) and leaves nfcInfo unchanged.
        try {
            mode = getArguments()
                    .getInt("type_nfc", -1);

            nfcInfo = getArguments().getParcelable("type_nfc_info");

        } catch (NullPointerException e) {
            LogUtil.logDebug("There's No arguments.");
        }

        return rootView;
    }

    //NFC 정보 가져와서 에디터에 붙이고 편집기능도 설정해주기.
    public void setEditable(boolean editable) {

        // Fills the editors from nfcInfo before the visibility checks below, so a clear button
        // appears for a prefilled field; without nfcInfo the fields keep their current text.
        if (nfcInfo != null) {
            mNameEditor.setText(nfcInfo.getTitle());
            mExplanationEditor.setText(nfcInfo.getComment());
            mRegDateText.setText(nfcInfo.getRegdate());
            mRegisterText.setText(nfcInfo.getRegister());
        }

        // 이름 Listener 추가
        mNameClearBtn.setOnClickListener(this);

        // 설명 Listener 추가
        mExplanationClearBtn.setOnClickListener(this);

        // getFocus
        mNameEditor.setFocusableInTouchMode(editable);

        // 이름
        mNameClearBtn.setVisibility((mNameEditor.getText().length() > 0 & editable ? View.VISIBLE : View.GONE));
        // Keeps the clear button in step with the text: it is shown only while the field is
        // non-empty and the screen is editable, so erasing the last character hides it.
        mNameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                mNameClearBtn.setVisibility((s.length() > 0 & editable ? View.VISIBLE : View.GONE));
            }
        });

        // getFocus
        mExplanationEditor.setFocusableInTouchMode(editable);

        // 설명
        mExplanationClearBtn.setVisibility((mExplanationEditor.getText().length() > 0 & editable ? View.VISIBLE : View.GONE));
        // The same rule applies to the explanation field and its clear button.
        mExplanationEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                mExplanationClearBtn.setVisibility((s.length() > 0 & editable ? View.VISIBLE : View.GONE));
            }
        });

        // The registration date and registrant rows are shown only in the read-only view mode and
        // are hidden while adding or editing.
        mRegDateWrapper.setVisibility((editable ? View.GONE : View.VISIBLE));

        mRegisterWrapper.setVisibility((editable ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by id, then sets that editor to the blank string resource; the
        // watcher then updates the clear button's visibility.
        if (view.getId() == mNameClearBtn.getId())
            mNameEditor.setText(getString(R.string.blank));
        else if (view.getId() == mExplanationClearBtn.getId())
            mExplanationEditor.setText(getString(R.string.blank));
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // A fresh list on each call. Its contents depend only on mode, and any other mode, such as
        // -1, returns it empty.
        final List<SimpleMenu> menuItems = new ArrayList<>();

        // 새로 추가할 경우
        if (mode == 1) {
            menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_REGISTER.getId(),
                    getString(R.string.action_menu_register), 0));
            // 기존 내역 볼 경우
        } else if (mode == 0) {
            // The delete item uses the blank string resource as its label and shows the trash
            // icon.
            menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_DELETE.getId(),
                    getString(R.string.blank), R.drawable.icon_trash));
            menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_UPDATE.getId(),
                    getString(R.string.action_menu_update), 0));
            // 기존 내역 업데이트 할 경우
        } else if (mode == 2) {
            menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_SAVE.getId(),
                    getString(R.string.action_menu_save), 0));
            menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_DELETE.getId(),
                    getString(R.string.blank), R.drawable.icon_trash));
        }

        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View target, SimpleMenu menuItem) {
                // Register: after checkInput passes, opens the registration dialog and waits for
                // onNfcTagged to mark it complete. On dismissal the dialog is removed from the
                // activity, and only a completed dialog sets RESULT_OK and finishes the activity.
                if (menuItem.id == ActionMenu.ADD_PLACE_REGISTER.getId()) {
                    // 입력 확인
                    if (!checkInput())
                        return;

                    // 등록 다이얼로그로 넘어가
                    nfcAddDialog = new NfcAddDialog(getBaseActivity());
                    nfcAddDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    getBaseActivity()
                                            .removeDialog(dialog);

                                    // 완료 작업
                                    if (nfcAddDialog.isCompleted()) {
                                        getBaseActivity()
                                                .setResult(Activity.RESULT_OK);
                                        getBaseActivity()
                                                .finish();
                                    }
                                }
                            });
                    getBaseActivity()
                            .showDialog(nfcAddDialog, true);
                } else if (menuItem.id == ActionMenu.ADD_PLACE_UPDATE.getId()) {
                    // Editing happens in a new CommuteItemUpdateActivity, started in mode 2 with
                    // nfcInfo under the key type_place_list_item_info. The request code is the
                    // update action's id, so the result comes back through the base activity.
                    Intent intent = new Intent(getBaseActivity(), CommuteItemUpdateActivity.class);

                    intent.putExtra("type_nfc", 2);

                    intent.putExtra("type_place_list_item_info", nfcInfo);

                    getBaseActivity().startActivityForResult(intent, ActionMenu.ADD_PLACE_UPDATE.getId());
                } else if (menuItem.id == ActionMenu.ADD_PLACE_DELETE.getId()) {
                    // Deletes the place shown on this screen by its code, straight from the menu.
                    deletePlace(nfcInfo.getCode());
                } else if (menuItem.id == ActionMenu.ADD_PLACE_SAVE.getId()) {
                    // 입력 확인
                    if (!checkInput())
                        return;
                    // Sends the edited name and explanation under the place's existing code.
                    updatePlace(nfcInfo.getCode(), mNameEditor.getText().toString(),
                            mExplanationEditor.getText().toString());
                }
            }
        };
    }

    @Override
    public void initNetwork() {
        // Base setup runs first, then mode decides the title and whether the fields are editable.
        // For example, mode 2 gives the update title and editable fields, while 0 or -1 give the
        // detail title and a read-only screen.
        super.initNetwork();

        boolean editable = true;
        String title;

        if (mode == 1) {
            title = getString(R.string.action_menu_add_nfc);
        } else if (mode == 2) {

            title = getString(R.string.update_nfc_place_title);

        } else {
            title = getString(R.string.detail_nfc_place_title);
            editable = false;
        }

        setTitle(title);

        setEditable(editable);
    }

    private boolean checkInput() {
        // Both fields must be non-empty. For example, a name with an empty explanation returns
        // false and shows a toast asking for the location info.
        boolean retVal = (mNameEditor.getText().length() > 0 && mExplanationEditor.getText().length() > 0);

        if (!retVal)
            Toast.makeText(getContext(), getString(R.string.input_location_info_msg), Toast.LENGTH_SHORT)
                    .show();

        return retVal;
    }

    // 등록 다이얼로그가 떠 있을 때 읽은 태그를 입력한 이름, 설명으로 등록
    public void onNfcTagged(String[] values) {
        // Ignores scans unless the registration dialog exists and is showing, so tags read outside
        // the register flow do nothing. values must hold at least one element, and values[0] is
        // sent as the NFC code along with the typed name and explanation.
        if (nfcAddDialog == null || !nfcAddDialog.isShowing() || values == null) return;

        SolvemexListener<TypeDTO> solvemexListener = new SolvemexListener<TypeDTO>() {
            @Override
            public void onResponse(Context context, TypeDTO response) {
                // A successful response only marks the dialog complete; when the dialog is later
                // dismissed, the listener set in the register action sets the result and finishes.
                nfcAddDialog.setCompleted();
            }
        };

        UpdateNfcRequest request = new UpdateNfcRequest(getBaseActivity(), solvemexListener);
        request.setNfcData(values[0], mNameEditor.getText().toString(), mExplanationEditor.getText().toString());
        // Tagging requests with this fragment lets the Volley queue cancel them together through
        // cancelAll(this).
        request.setTag(this);

        SolvemexVolley.getInstance()
                .getRequestQueue()
                .add(request);
    }

    // NFC 삭제
    private void deletePlace(String code) {
        SolvemexListener<TypeDTO> solvemexListener = new SolvemexListener<TypeDTO>() {
            @Override
            public void onResponse(Context context, TypeDTO response) {

                // Shows the server's message, removes this place from the shared place list and
                // finishes without setting a result.
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
                        .show();

                //목록에서 삭제해주기
                PlaceListSingleton.INSTANCE.remove(nfcInfo);

                getBaseActivity()
                        .finish();
            }
        };

        // Builds the delete request for the given code and queues it like the other requests here.
        DeleteNfcRequest request = new DeleteNfcRequest(getBaseActivity(), solvemexListener);
        request.setNfcCode(code);
        request.setTag(this);

        SolvemexVolley.getInstance()
                .getRequestQueue()
                .add(request);
    }

    // NFC 정보 수정
    private void updatePlace(String code, String name, String comment) {

        SolvemexListener<TypeDTO> solvemexListener = new SolvemexListener<TypeDTO>() {
            @Override
            public void onResponse(Context context, TypeDTO response) {

                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();

                // After a successful update the activity finishes with RESULT_OK, so the place
                // list reloads; nfcInfo on this screen is left as it was.
                getBaseActivity()
                        .setResult(Activity.RESULT_OK);
                getBaseActivity()
                        .finish();
            }
        };

        // This is the same request type onNfcTagged uses for registering, sent here with the
        // place's existing code.
        UpdateNfcRequest request = new UpdateNfcRequest(getBaseActivity(), solvemexListener);
        request.setNfcData(code, name, comment);
        request.setTag(this);

        SolvemexVolley.getInstance()
                .getRequestQueue()
                .add(request);
    }
}
