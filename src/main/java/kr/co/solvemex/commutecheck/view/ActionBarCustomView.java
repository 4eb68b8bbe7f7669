package kr.co.solvemex.commutecheck.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.adapter.SimpleMenuQuickActionAdapter;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.util.Util;

public class ActionBarCustomView extends ConstraintLayout implements View.OnClickListener {
    /* 상단 액션바의 메인 메뉴 영역 Wrapper 뷰. 클릭 시 보이는 Up 또는 Back 버튼을 누른 것으로 처리함 */
    ViewGroup mMainMenuWrapper;
    /* 상단 액션바의 Up(화살표) 버튼 */
    View mUpButton;
    /* 상단 액션바의 뒤로가기 버튼 */
    View mBackButton;
    /* 상단 액션바의 타이틀 표시용 Wrapper 뷰. 검색바가 활성화되면 visibility를 GONE으로 설정해줌. */
    ViewGroup mTitleWrapper;
    /* 상단 액션바의 타이틀 */
    TextView mTitleView;
    /* 상단 액션바의 액션 메뉴 버튼들. Wrapper 역할 */
    ViewGroup mActionMenuWrapper;
    /* 상단 액션바의 검색어 입력 바. 뷰로서 Wrapper 역할을 함 */
    ViewGroup mSearchBar;
    /* 상단 액션바의 검색어 입력 창. 자동완성은 사용하지 않음 */
    AutoCompleteTextView mSearchEditor;
    /* 상단 액션바의 검색어 입력바의 검색어 삭제 버튼 */
    ImageButton mSearchClearButton;
    /* 상단 액션바의 이전 버튼의 아이콘이 변경되어야 하는 경우 사용 */
    ImageView mBackButtonIcon;
    /* 기본 접기 아이콘, 재정의 가능 */
    private int collapseIcon;
    /* 더보기 메뉴 팝업 */
    private QuickAction quickAction;
    /* 더보기 메뉴 어댑터 */
    private SimpleMenuQuickActionAdapter menuAdapter;
    /* 컨텍스트 */
    private Context context;

    /* 액션 메뉴 버튼의 뷰 홀더 */
    static class ViewHolder {
        /* 메뉴의 아이콘 */
        ImageView icon;
        /* 메뉴의 텍스트 */
        TextView text;
        /* 메뉴 객체 */
        SimpleMenu menu;
        public ViewHolder(View mainView) {
            ButterKnife.bind(this, mainView);
        }
    }
    /* 마지막으로 설정된 액션 버튼의 뷰 홀더 */
    ViewHolder currentHolder;
    /*
     * 검색 콜백 리스너.
     * 이 클래스를 사용하는 쪽(예; 액티비티)에서 검색 입력을 받을 수 있도록 한다.
     */
    public interface OnSearchListener {
        /*
         검색어(String text)를 입력이 완료된 경우 호출되는 콜백 메서드.
         결과적으로 검색을 수행해야 하는 트리거 역할을 함
         */
        void onSearchSubmitted(String text);
        /* 검색어 입력중에 실시간으로 호출되는 콜백 메서드 */
        void onSearchTextChanged(String text);
    }
    private OnSearchListener searchListener;
    /* 메뉴 아이템 클릭 리스너. 이 뷰에서 이 리스너를 사용하여 메뉴 클릭을 받아 다른 클래스에게 전달함 */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View menuButtonView, SimpleMenu action);
    }

    public ActionBarCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public ActionBarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ActionBarCustomView(Context context) {
        super(context);
        setContext(context);
    }

    /**
     * getCollapseIcon
     * 값이 -1이면 icon_more로 설정, 다른 값으로 설정된 경우에는 아무것도 하지 않음
     * @return 접기 아이콘 리소스 Id
     */
    public int getCollapseIcon() {
        // -1 is the "unset" marker written by onFinishInflate; any other value, including one
        // passed to setCollapseIcon, is returned unchanged.
        if (collapseIcon == -1) collapseIcon = R.drawable.icon_more;
        return collapseIcon;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        setupListeners();
        // Runs after setupListeners, so a setCollapseIcon call made before inflation finishes is
        // overwritten and the default icon_more is used.
        collapseIcon = -1;
    }

    /**
     * Action 버튼 visibility 설정
     * @param visibility
     */
    public void setActionButtonVisibility(int visibility){

        // currentHolder is only set by setMenuItems and points at the last button built, so this
        // affects only the rightmost action button.
        if (currentHolder == null) return;
        if (currentHolder.text == null) return;

        currentHolder.text.setVisibility(visibility);
        currentHolder.icon.setVisibility(visibility);
    }

    /**
     * Action 버튼 색상 설정
     * @param ColorResId
     */
    public void setActionButtontextColor(int ColorResId){

        if (currentHolder == null) return;
        if (currentHolder.text == null) return;

        // Resolves through the constructor's context; the argument must be a color resource id,
        // not a color value.
        currentHolder.text.setTextColor(context.getResources().getColor(ColorResId));
    }

    /**
     * 현재 액션바에서 back(← 뒤로가기 버튼)를 사용할 것인지 여부 설정
     * @param enabled back(true) up(false)
     */
    public void setBackButtonEnabled(boolean enabled) {
        // Back and up are kept mutually exclusive; setUpButtonEnabled(x) is the same as
        // setBackButtonEnabled(!x).
        mBackButton.setVisibility(enabled ? VISIBLE : GONE);
        mUpButton.setVisibility(enabled ? GONE : VISIBLE);
    }

    /**
     * back 버튼 아이콘 설정
     * @param resourceId 리소스 Id
     */
    public void setBackButtonIcon(int resourceId){
        mBackButtonIcon.setImageDrawable(getContext().getResources().getDrawable(resourceId));
    }

    /**
     * 액션바의 배경색 설정
     * @param colorResId color resource Id
     */
    @SuppressLint("ResourceType")
    public void setBackgroundColorCustom(int colorResId) {
        this.setBackgroundColor(getResources().getColor(colorResId));
    }

    /**
     * 기본 접기 아이콘 설정, 설정하지 않는 경우 R.drawable.icon_more가 된다.
     * @param ResId 기본 접기 아이콘 ResoureId
     */
    public void setCollapseIcon(int ResId) {
        collapseIcon = ResId;
    }

    /**
     * 검색바를 보여줄 것인지, 타이틀바를 보여줄 것인지 결정
     * @param enabled 검색바(true)를 보여준다.(타이틀바는 감춰짐), 검색바(false)를 감추고 타이틀 바를 보여준다.
     */
    public void setEnabledSearchBar(boolean enabled) {
        mSearchBar.setVisibility(enabled ? VISIBLE : GONE);
        mTitleWrapper.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * 메인 메뉴(좌측 영역)를 보여줄 것인지 여부를 설정한다.
     * @param visibility View.GONE, View.VISIBLE 등 View의 static 속성을 입력해야 한다.
     */
    public void setMainMenuVisibility(int visibility) {
        // With the left menu hidden the title gets the wide left padding so it does not touch the
        // edge; showing the menu removes that padding again.
        mMainMenuWrapper.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            int padding = Math.round(getResources().getDimension(R.dimen.action_menu_padding_wide));
            mTitleView.setPadding(padding, 0, 0, 0);
        } else {
            mTitleView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 상단 액션바에 메뉴 항목을 설정한다.
     * 이 메소드를 호출할 경우, 우측 상단의 이전 메뉴 항목들을 삭제하고, 새롭게 등록한다.
     * @param newMenuItems - 등록할 새 메뉴 항목들
     */
    public void setMenuItems(List<SimpleMenu> newMenuItems) {

        // A null list leaves the existing buttons untouched; an empty list clears them.
        if (newMenuItems == null) return;

        List<SimpleMenu> menuList     = new ArrayList<>();
        List<SimpleMenu> menuListMore = new ArrayList<>();

        // 메뉴 처리 기준
        // 1. 더보기 메뉴 아이템 -> 리스트
        // 2. 액션버튼 메뉴 아이템 -> 리스트
        // 3. 액션버튼이 4개 초과 -> 좁은 여백 사용
        for (SimpleMenu menu : newMenuItems) {
            // Items are split by their collapsed flag while keeping input order inside each group.
            if (menu.collapsed) {
                menuListMore.add(menu);
            } else {
                menuList.add(menu);
            }
        }

        // 더보기 메뉴가 있는 경우
        if (menuListMore.size() > 0) {
            // 더보기 아이콘
            menuList.add(new SimpleMenu(-2, "", getCollapseIcon()));
            // The overflow button with id -2 is appended last, so it is always the rightmost
            // action button and counts toward the more-than-4 padding check.
            try {
                menuAdapter = new SimpleMenuQuickActionAdapter(getContext(), menuListMore);
                quickAction = new QuickAction(getContext(), menuAdapter);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        int padding;
        // Example: 4 visible items plus the overflow button make 5, which switches every button to
        // the narrow padding.
        if (menuList.size() > 4) {
            padding = Math.round(getResources().getDimension(R.dimen.action_menu_padding_narrow));
        } else {
            padding = Math.round(getResources().getDimension(R.dimen.action_menu_padding_wide));
        }

        // 기존 메뉴 삭제
        mActionMenuWrapper.removeAllViews();

        View actionMenuItem = null;

        for (int i = 0; i < menuList.size(); i++) {
            SimpleMenu action = menuList.get(i);
            // The wrapper was just cleared, so getChildAt(i) is null here and every button is
            // inflated fresh with a new holder in its tag.
            actionMenuItem = mActionMenuWrapper.getChildAt(i);

            if (actionMenuItem == null) {
                // 기존 뷰가 없을 경우 (즉, 처음 추가할 경우) inflate후 tag에 해당 상태를 유지할 viewholder 추가
                actionMenuItem = LayoutInflater.from(getContext()).inflate(R.layout.view_action_button, mActionMenuWrapper, false);
                currentHolder = new ViewHolder(actionMenuItem);
                actionMenuItem.setTag(currentHolder);
            } else {
                // 기존에 생성된 뷰가 있는 경우 해당 내용만 재정의
                // 기존에 생성된 viewHolder를 사용하기 위하여 그때그때마다 holder에서 가져옴
                currentHolder = (ViewHolder) actionMenuItem.getTag();
            }

            // 버튼 좌우 여백 설정
            actionMenuItem.setPadding(padding, 0, padding, 0);
            // The view is added before its holder is filled; that order is harmless because the
            // fields are set in the same pass.
            mActionMenuWrapper.addView(actionMenuItem);

            // 해당 메뉴 아이템 설정
            currentHolder.menu = action;
            // 아이콘이 있을 경우에만 아이콘을 보여준다
            currentHolder.icon.setVisibility(action.iconResId > 0 ? VISIBLE : GONE);
            // 아이콘이 있을 경우 아이콘을 설정한다
            currentHolder.icon.setImageResource(action.iconResId > 0 ? action.iconResId : 0);
            // 아이콘이 없을 경우 텍스트를 사용한다
            currentHolder.text.setVisibility(action.iconResId > 0 ? GONE : VISIBLE);
            currentHolder.text.setText(action.iconResId > 0 ? null : action.title);
        }
    }

    /**
     * 현재 액션 바의 back 버튼에 사용할 콜백 리스너 설정
     * @param listener 콜백 리스너
     */
    public void setOnBackButtonClickListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    /**
     * 상단 액션바의 액션메뉴에 따른 콜백 리스너 설정
     * @param itemClickListener OnMenuItemClickListener 콜백 리스너
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener itemClickListener) {
        // Buttons are read when this runs, so it must be called after setMenuItems; buttons
        // created later get no listener.
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(view, holder.menu);
                }
            }
        };
        for (int i = 0; i < mActionMenuWrapper.getChildCount(); i++) {
            View view = mActionMenuWrapper.getChildAt(i);
            ViewHolder currentHolder = (ViewHolder) view.getTag();
            // Only the overflow button opens the popup; its own id -2 is never reported to the
            // caller, only the item chosen in the popup.
            if (currentHolder.menu.id == -2) {
                quickAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemClickListener != null) {
                            // 비고: 클릭된 view는 collapse 아이템이 아니므로 구분하기 힘들다. 그렇기 때문에 adapter의 getItem() 메서드를 사용해야 한다.
                            itemClickListener.onMenuItemClick(view, menuAdapter.getItem(position));
                            // The popup closes only when a listener is registered; with a null
                            // listener a tap leaves it open.
                            quickAction.dismiss();
                        }
                    }
                });
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quickAction.show(view,false);
                    }
                });
            } else {
                view.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 현재 액션 바의 검색에 사용할 콜백 리스너 설정.
     * @param listener 콜백 리스너
     */
    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    /**
     * 현재 액션 바의 up(↑ 상위 계층) 버튼에 사용할 콜백 리스너 설정
     * @param listener 콜백 리스너
     */
    public void setOnUpButtonClickListener(OnClickListener listener) {
        mUpButton.setOnClickListener(listener);
    }

    /**
     * 상단 액션바의 타이틀을 설정한다.
     * @param newTitle - 설정할 타이틀
     */
    public void setTitle(String newTitle) {
        mTitleView.setText(newTitle);
    }

    /**
     * 타이틀 Foreground 색 설정
     * @param colorResId color resource Id
     */
    public void setTitleForeground(int colorResId){
        mTitleView.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * 현재 액션 바의 up(↑ 상위 계층) 버튼을 보여줄지, back(← 뒤로가기 버튼)을 보여줄지 결정
     * @param enabled up(true) or back(false)
     */
    public void setUpButtonEnabled(boolean enabled) {
        mUpButton.setVisibility(enabled ? VISIBLE : GONE);
        mBackButton.setVisibility(enabled ? GONE : VISIBLE);
    }

    /**
     * context 설정
     * @param mContext
     */
    private void setContext(Context mContext) {
        context = mContext;
    }

    /**
     * 리스너(서치, 키보드, ActionBar)를 설정한다
     */
    private void setupListeners() {
        // 타이틀 표시용 Wrapper를 보여주고, 검색영역은 안보이게 한다.
        mTitleWrapper.setVisibility(VISIBLE);
        mSearchBar.setVisibility(GONE);

        // Tapping anywhere in the left area forwards to whichever of up or back is visible,
        // preferring up.
        mMainMenuWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUpButton.getVisibility() == VISIBLE) {
                    mUpButton.performClick();
                } else if (mBackButton.getVisibility() == VISIBLE) {
                    mBackButton.performClick();
                }
            }
        });

        // 검색어 입력 시 자동완성을 불가능하게 하기 위해
        mSearchEditor.setThreshold(Integer.MAX_VALUE);

        // 검색어 clear 버튼 리스너
        mSearchClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 검색 텍스트 삭제
                mSearchEditor.setText(context.getString(R.string.blank));
            }
        });

        // 검색 액션 후처리 리스너 - 검색엔터를 눌렀을때 일어나는 작업
        mSearchEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Util.hideKeyboard(context, mSearchEditor);

                    // 검색 처리는 등록된 콜백에 맡긴다.
                    if (searchListener != null) {
                        searchListener.onSearchSubmitted(mSearchEditor.getText().toString());
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });

        // 검색어 입력시 리스너
        mSearchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchListener != null) {
                    searchListener.onSearchTextChanged(s.toString());
                }
                // 검색어가 있을 때만 clear 버튼을 보여줌
                mSearchClearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing
            }
        });
    }

    /* ActionBar 중 메뉴 부분이 펼쳐져있으면 접어준다 */
    public void dismissQuickAction() {
        if (quickAction != null) {
            if (quickAction.isShowing()) quickAction.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
