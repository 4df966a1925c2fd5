/*
 * Fragment form of the address-book search. A TextWatcher filters SearchConditionIntf items on
 * each edit and passes the matches as a JSON string through a Handler to the adapter and the
 * no-result label. Data can arrive through updateList or setTotalData before or after the view
 * exists, and it is handed to the watcher whenever one is present. Touching the box or pressing
 * delete restores the full pool. Cancel asks the switch controller to move from this fragment to
 * the address-book fragment.
 */
package com.jg.zz.AdressBook.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.AdressBook.adapter.SortAdapter;
import com.jg.zz.AdressBook.interface_and_impl.SearchConditionIntf;
import com.jg.zz.AdressBook.interface_and_impl.SwitchFragmentControllerIntf;
import com.jg.zz.AdressBook.interface_and_impl.UpdateMsgListener;
import com.jg.zz.util.GsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchAdbookFragment extends Fragment implements UpdateMsgListener {
    @ViewInject(R.id.search_result_listview)
    private ListView mListView;//搜索结果
    @ViewInject(R.id.fragment_search_edit_search)
    private EditText mSearchEditText;//搜索框
    @ViewInject(R.id.no_search_result_textview)
    private TextView mNoResultTextView;//无搜索结果


    /**
     * Searchable items. They may be set before onCreateView, so they can outlive any one view.
     */
    private List<SearchConditionIntf> totalData;
    private LinearLayout mFragmentLayout;
    private ZZTextWatcher watcher;

    private SortAdapter adapter;

    /**
     * Must be set through setSwitchFragmentController before cancel is clicked, because onClick
     * dereferences it.
     */
    private SwitchFragmentControllerIntf switchFragmentController;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载view
        mFragmentLayout = (LinearLayout) inflater.inflate(R.layout.search_adbook_fragment, null);
        // Injects into the inflated layout rather than the activity, and initView then reads the
        // filled fields.
        ViewUtils.inject(this, mFragmentLayout);

        // Every new view gets its own watcher and adapter.
        initView();
        return mFragmentLayout;
    }


    private void initView() {
        initEditText();
        initListView();
    }

    private void initEditText() {
        //watcher
        watcher = new ZZTextWatcher(searchResultHandler, mSearchEditText);
        //设置搜索框
        mSearchEditText.addTextChangedListener(watcher);

        // Covers data delivered before the view existed. Data that arrives later is handed over by
        // setTotalData.
        if (totalData != null) {
            watcher.setData(totalData);
        }
    }

    private void initListView() {
        adapter = new SortAdapter(getActivity(), new ArrayList<UserInfo>());
        mListView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    public List<SearchConditionIntf> getTotalData() {
        return totalData;
    }

    /**
     * Stores the list and resets a live watcher's pool. Nothing is posted, so the shown results
     * wait for the next edit.
     */
    public void setTotalData(List<SearchConditionIntf> totalData) {
        this.totalData = totalData;
        if(watcher!=null) {
            watcher.setData(this.totalData);
        }
    }

    @Override
    public void updateList(List list) {
        // A null or empty list is ignored, so an empty update never clears the current data. Only
        // the first element's class is checked, and the raw list is then taken whole as
        // SearchConditionIntf items. For example, a list starting with a String is dropped.
        if (list != null && list.size() != 0) {
            Class clazz = list.get(0).getClass();
            if (SearchConditionIntf.class.isAssignableFrom(clazz)) {
                setTotalData(list);
            }
        }
    }

    @OnTouch(R.id.fragment_search_edit_search)
    public boolean onTouch(View v, MotionEvent event) {
        // Restores the full pool on each touch. Returning false leaves the touch to the EditText.
        if (totalData != null) {
            watcher.setData(totalData);
        }

        return false;
    }

    @OnClick(R.id.fragment_search_tv_cancle)
    public void onClick(View v) {
        // Hands control back to the address-book fragment.
        switchFragmentController.switchFragment(SwitchFragmentControllerIntf.FragmentName.SearchAdBookFragment,
                SwitchFragmentControllerIntf.FragmentName.AdBookFragment);
    }

    /**
     * Uses the looper of the thread that constructs the fragment. Each message is handled after
     * onTextChanged returns.
     */
    private Handler searchResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新adapter里的结果
            String result = msg.getData().getString("result");
            // The matches were serialized from SearchConditionIntf items but are read back as
            // UserInfo, the type the adapter takes. A null parse becomes an empty list.
            List<UserInfo> userInfos = GsonUtils.getListFromGson(result, new TypeToken<List<UserInfo>>() {
            }.getType());
            if (userInfos == null) {
                userInfos = new ArrayList<>();
            }
            adapter.updateListView(userInfos);
            mNoResultTextView.setVisibility(userInfos.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @OnKey(R.id.fragment_search_edit_search)
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // On ACTION_DOWN of KEYCODE_DEL, the full pool is restored before the EditText applies the
        // deletion. Returning false keeps the key flowing.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (totalData != null) {
                            watcher.setData(totalData);
                        }
                        break;
                }
                break;
            case KeyEvent.ACTION_UP:
                break;
            case KeyEvent.ACTION_MULTIPLE:
                break;
        }
        return false;
    }

    private class ZZOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    }

    /**
     * Incremental filter. The pool shrinks to the current matches after every change that finds at
     * least one, and setData or a deletion restores it.
     */
    private class ZZTextWatcher implements TextWatcher{
        private List<SearchConditionIntf> totalDataInWatcher;
        private List<SearchConditionIntf> tmpTotalDataInWatcher;
        private List<SearchConditionIntf> tmpData;
        private Handler resultHandler;
        private EditText editText;

        private ZZTextWatcher(Handler resultHandler, EditText editText) {
            this.resultHandler = resultHandler;
            this.editText = editText;
            tmpTotalDataInWatcher = new ArrayList<>();
            tmpData = new ArrayList<>();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (totalDataInWatcher != null) {
                // The query is lowercased but the conditions are not, so the compare stays
                // case-sensitive against them.
                String text = editText.getText().toString().toLowerCase();
                tmpData.clear();
                // Removed or replaced characters can widen the matches again, so search the full pool.
                if (before > 0) {
                    tmpTotalDataInWatcher = new ArrayList<>(totalDataInWatcher);
                }
                //取出data里labels和text相同的数据存进tmpData里
                for (SearchConditionIntf searchConditionIntf : tmpTotalDataInWatcher) {
                    if (searchConditionIntf.getSearchCondition().contains(text)) {
                        tmpData.add(searchConditionIntf);
                    }
                }

                // When nothing matches, an empty result is sent and the pool is kept.
                //new bundle
                Message msg = new Message();
                Bundle bundle = new Bundle();
                String result = GsonUtils.toJson(tmpData);
                bundle.putString("result", result);
                msg.setData(bundle);
                resultHandler.sendMessage(msg);
                // Copied because tmpData is cleared and refilled on the next change, and sharing
                // it would make the loop walk its own output.
                if (tmpData.size() != 0) {
                    //更新temp totaldata
                    tmpTotalDataInWatcher = new ArrayList<>(tmpData);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * 设置搜索数据
         */
        public ZZTextWatcher setData(List<SearchConditionIntf> data) {
            // data must be non-null for the copy. The pool restarts at every item.
            this.totalDataInWatcher = data;
            tmpTotalDataInWatcher = new ArrayList<>(totalDataInWatcher);
            return this;
        }
    }

    /**
     * Required before cancel works, because onClick calls switchFragment on this controller.
     */
    public void setSwitchFragmentController(SwitchFragmentControllerIntf switchFragmentController) {
        this.switchFragmentController = switchFragmentController;
    }
}
